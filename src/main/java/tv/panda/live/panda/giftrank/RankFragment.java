/*
 * Shows one gift-ranking list, chosen by an index passed at creation: 0 loads host live data for a
 * time range, while 1 and 2 load a weekly and a total rank keyed by the rid argument. The request
 * starts when the view is created. Its listener calls rankSuccess or rankFailure, which switch
 * visibility among the loading layout, the list, and empty or error layouts inflated lazily from
 * view stubs. A non-empty result is cut to at most ten rows and given to a new GiftRankAdapter
 * each time, and tapping the error layout repeats the same request.
 */
package tv.panda.live.panda.giftrank;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import tv.panda.live.biz2.model.UserModel;
import tv.panda.live.biz2.model.rank.RankModel;
import tv.panda.live.biz2.model.rank.RankWeekModel;
import tv.panda.live.biz2.rank.RankManager;
import tv.panda.live.image.ImageLoader;
import tv.panda.live.net2.RequestListener;
import tv.panda.live.panda.R;
import tv.panda.live.panda.stream.PandaStreamActivity;
import tv.panda.live.view.BaseFragment;
import tv.panda.live.view.CommonLoadErrorLayout;

public class RankFragment extends BaseFragment {

    private static final String TAG = RankFragment.class.getSimpleName();

    private static final String ARG_INDEX = "position";

    private static final String ARG_RID = "rid";

    /**
     * Selects which request onRefresh issues; for a value other than 0, 1 or 2 no request is made,
     * so no callback ever changes the views.
     */
    public int mIndex = 0;

    private RecyclerView mRecyclerView;
    private View mLayoutLoading;
    private ViewStub mStubEmpty;
    private View mLayoutEmpty;
    private ViewStub mStubError;
    private View mLayoutError;
    /**
     * Passed unchanged to the weekly and total rank requests; the index 0 request does not use it.
     */
    private String mRid;

    /**
     * Replaced by a new instance on every non-empty response rather than updated in place.
     */
    private GiftRankAdapter mAdapter;
    private SimpleDraweeView mIvEmptyIcon;
    /**
     * Index and rid go into the arguments bundle rather than fields, so onCreate can read them
     * back when the system recreates the fragment with its saved arguments.
     */
    public static RankFragment newInstance(int index, String rid) {
        RankFragment f = new RankFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_INDEX, index);
        args.putString(ARG_RID, rid);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mIndex stays 0 and mRid stays null.
        if (getArguments() != null) {
            mIndex = getArguments().getInt(ARG_INDEX);
            mRid = getArguments().getString(ARG_RID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pl_libpanda_fragment_rank_list, container, false);
        initViews(rootView);
        // The request runs on every view creation, so a fragment whose view was destroyed and
        // rebuilt loads its list again.
        onRefresh(mRid);
        return rootView;
    }

    private void initViews(View rootView) {
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView_rank);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mLayoutLoading = rootView.findViewById(R.id.rank_layout_loading_layout);
        mStubEmpty = (ViewStub) rootView.findViewById(R.id.rank_stub_empty);
        mStubError = (ViewStub) rootView.findViewById(R.id.rank_stub_error);
    }

    /**
     * The black icon is used only when the host is PandaStreamActivity; every other host,
     * GiftListBoardActivity included, gets the white one. Nothing loads for a missing or finishing
     * host.
     */
    private void loadEmptyIcon() {
        if(mActivity != null && !mActivity.isFinishing()) {
            if(mActivity instanceof PandaStreamActivity) {
                loadEmptyIcon(true);
            } else if(mActivity instanceof GiftListBoardActivity) {
                loadEmptyIcon(false);
            } else {
                loadEmptyIcon(false);
            }
        }
    }

    /**
     * Does nothing until the empty layout has been inflated and mIvEmptyIcon looked up.
     */
    private void loadEmptyIcon(boolean isBlack) {
        if(mIvEmptyIcon!=null) {
            ImageLoader.getInstance().display(mIvEmptyIcon, R.dimen.pl_libpanda_iv_empty_layout_width, R.dimen.pl_libpanda_iv_empty_layout_height, isBlack?R.drawable.pl_libpanda_common_panda_icon_black:R.drawable.pl_libpanda_common_panda_icon_white);
        }
    }
    /**
     * A ViewStub can be inflated only once, so the first call inflates it and loads its icon, and
     * later calls reuse mLayoutEmpty and make it visible again.
     */
    protected void inflateEmptyStubIfNeeded() {
        if (mLayoutEmpty == null) {
            mLayoutEmpty = mStubEmpty.inflate();
            mIvEmptyIcon = (SimpleDraweeView) mLayoutEmpty.findViewById(R.id.iv_empty_layout_empty_icon);
            loadEmptyIcon();
        } else {
            mLayoutEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates only on the first failure; on reuse it does not change visibility, so rankFailure
     * calls showErrorView afterwards.
     */
    protected void inflateErrorStubIfNeeded() {
        if (mLayoutError == null) {
            mLayoutError = mStubError.inflate();
            ((CommonLoadErrorLayout) mLayoutError).setErrorIconMode(16);
            // Retry uses the stored rid and the current mIndex, so it repeats exactly the request
            // that failed.
            mLayoutError.setOnClickListener(v->{
                mLayoutError.setVisibility(View.GONE);
                mLayoutLoading.setVisibility(View.VISIBLE);
                onRefresh(mRid);
            });
        }
    }

    private void onRefresh(String rid) {
        // The callbacks touch views and show toasts, so no request starts while the host is
        // missing or finishing.
        if(mActivity == null || mActivity.isFinishing())return;
        if(mIndex == 0){
            String start=GiftRankUtils.getStartTime(getContext());
            String end=GiftRankUtils.getEndTime();
            RankManager.getInstance().loadHostLiveData(this,start,end,new RequestListener<RankModel>() {
                @Override
                public void onSuccess(String reqId, RankModel response) {
                    rankSuccess(response.data.userList);
                }

                @Override
                public void onFailure(String reqId, String code, String msg) {
                    rankFailure(msg);
                }
            });
        }else if(mIndex == 1){
            RankManager.getInstance().loadWeeklyRank(this,rid,new RequestListener<RankWeekModel>() {
                @Override
                public void onSuccess(String reqId, RankWeekModel response) {
                    // All top10 entries come first and the userRank entries after them; with 10
                    // top entries and 1 userRank entry, the 11 items are later cut to the first
                    // 10, and the userRank entry is not shown.
                    ArrayList<UserModel> userList = new ArrayList<>();
                    if(!response.data.top10.isEmpty()){
                        userList.addAll(response.data.top10);
                    }
                    if(!response.data.userRank.isEmpty()){
                        userList.addAll(response.data.userRank);
                    }
                    rankSuccess(userList);
                }

                @Override
                public void onFailure(String reqId, String code, String msg) {
                    rankFailure(msg);
                }
            });
        }else if(mIndex == 2){
            RankManager.getInstance().loadTotalRank(this,rid,new RequestListener<RankWeekModel>() {
                @Override
                public void onSuccess(String reqId, RankWeekModel response) {
                    ArrayList<UserModel> userList = new ArrayList<>();
                    if(!response.data.top10.isEmpty()){
                        userList.addAll(response.data.top10);
                    }
                    if(!response.data.userRank.isEmpty()){
                        userList.addAll(response.data.userRank);
                    }
                    rankSuccess(userList);
                }

                @Override
                public void onFailure(String reqId, String code, String msg) {
                    rankFailure(msg);
                }
            });
        }
    }

    /**
     * An empty list hides the recycler and shows the empty layout. Otherwise the empty layout is
     * hidden and the list is shown. Both branches end with the loading and error layouts hidden.
     */
    private void rankSuccess(ArrayList<UserModel> users){
        hideLoadingView();
        if (users.isEmpty()) {
            hiderRecyclerView();
            inflateEmptyStubIfNeeded();
            hideLoadingView();
            hideErrorView();
        } else {
            hideEmptyView();
            mRecyclerView.setVisibility(View.VISIBLE);
            onFeedsResponse(users);
            hideLoadingView();
            hideErrorView();
        }
    }

    /**
     * The error stub is inflated before showErrorView because that method does nothing while
     * mLayoutError is null. The server's message is also shown as a short toast.
     */
    private void rankFailure(String msg){
        hiderRecyclerView();
        hideLoadingView();
        inflateErrorStubIfNeeded();
        hideEmptyView();
        showErrorView();
        Toast.makeText(mActivity,msg,Toast.LENGTH_SHORT).show();
    }

    private void onFeedsResponse(ArrayList<UserModel> response) {
        hideLoadingView();
        hideErrorView();

        // only the first ten entries are shown
        int size = response.size();
        List<UserModel> data = response;
        // subList returns a view backed by response, not a copy; for 15 users, data holds entries
        // 0 to 9.
        if(size>10){
            data = response.subList(0,10);
        }
        mAdapter = new GiftRankAdapter(mActivity, data, R.layout.pl_libpanda_item_gift_rank);

        mRecyclerView.setAdapter(mAdapter);
    }

    protected void hideLoadingView() {
        if (mLayoutLoading != null) {
            mLayoutLoading.setVisibility(View.GONE);
        }
    }

    private void hideEmptyView() {
        if (mLayoutEmpty != null) {
            mLayoutEmpty.setVisibility(View.GONE);
        }
    }

    private void hiderRecyclerView() {
        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    private void showErrorView() {
        if (mLayoutError != null) {
            mLayoutError.setVisibility(View.VISIBLE);
        }
    }

    protected void hideErrorView() {
        if (mLayoutError != null) {
            mLayoutError.setVisibility(View.GONE);
        }
    }
}
