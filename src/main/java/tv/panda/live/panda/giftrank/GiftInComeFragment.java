/*
 * Shows an anchor's gift earnings: a header with two totals and a list of per-gift counts. After
 * the views are looked up, one "AnchorEarnings" request goes through RoomBiz for the window given
 * by GiftRankUtils. The reply picks one of three states: list and header, header only, or the
 * empty layout. A failure shows an error layout that reloads when tapped. The loading, empty and
 * error views are shared fields switched by small helpers, and each ViewStub is inflated at most
 * once and then kept.
 */
package tv.panda.live.panda.giftrank;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import tv.panda.live.biz.bean.info.ResultInfo;
import tv.panda.live.biz.room.RoomBiz;
import tv.panda.live.panda.R;
import tv.panda.live.view.BaseFragment;
import tv.panda.live.view.CommonLoadErrorLayout;

/**
 * 主播收益
 */
public class GiftInComeFragment extends BaseFragment {
    private RecyclerView mGiftList;
    private View mLayoutLoading;
    private ViewStub mStubEmpty;
    private View mLayoutEmpty;
    private View mLayoutError;
    private ViewStub mStubError;
    private TextView mBomboNTv;
    private TextView mMaoBNTv;
    private RelativeLayout mHeadView;

    /**
     * Sets an empty arguments bundle; the fragment reads nothing from it.
     */
    public static GiftInComeFragment newInstance() {
        GiftInComeFragment fragment = new GiftInComeFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run before initData, because the callbacks of the request write into the
        // views it looks up.
        View rootView = inflater.inflate(R.layout.pl_libpanda_fragment_gift_income, container, false);
        initView(rootView);
        initData();
        return rootView;
    }

    private void initData() {
        // With no live activity the request is skipped, and the loading view stays as the layout
        // left it.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        String starTime = GiftRankUtils.getStartTime(getContext());
        String endTime = GiftRankUtils.getEndTime();

        // The callbacks arrive after onCreateView has returned, so they work on the fields set by
        // initView.
        RoomBiz.getInstance().getLiveData(mActivity, "AnchorEarnings", starTime, endTime, new RoomBiz.LiveDataCallback() {
            @Override
            public void onSuccess(ResultInfo rankIncomeBean) {
                setData(rankIncomeBean);
            }

            @Override
            public void onFailure(String code, String msg) {
                // The error layout is shown before the toast with the server's message.
                loadFailure();
                Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 显示加载错误
     */
    private void loadFailure() {
        // Order matters: the stub is inflated before showErrorView, which only shows an error
        // layout that already exists.
        mGiftList.setVisibility(View.GONE);
        hideLoadingView();
        inflateErrorStubIfNeeded();
        hideEmptyLayout();
        showErrorView();
    }

    /**
     * 初始化错误的 view
     */
    private void inflateErrorStubIfNeeded() {
        // A ViewStub can be inflated only once, so the inflated layout is cached in mLayoutError
        // and reused on later failures.
        if (mLayoutError == null) {
            mLayoutError = mStubError.inflate();
            ((CommonLoadErrorLayout) mLayoutError).setErrorIconMode(16);
            mLayoutError.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A retry hides the error, shows the loading view again and repeats the whole
                    // request, whose reply then picks the state afresh.
                    mLayoutError.setVisibility(View.GONE);
                    mLayoutLoading.setVisibility(View.VISIBLE);
                    initData();
                }
            });
        }
    }

    private void setData(ResultInfo giftInComeInfoBean) {
        // Reads records.size() directly, so the reply is expected to carry a records list, even an
        // empty one.
        if (giftInComeInfoBean.records.size() > 0) {
            mHeadView.setVisibility(View.VISIBLE);
            // The cover field goes into mBomboNTv and the name field into mMaoBNTv, the two header
            // totals.
            mBomboNTv.setText(giftInComeInfoBean.cover);
            mMaoBNTv.setText(giftInComeInfoBean.name);
            mGiftList.setVisibility(View.VISIBLE);
            // A new adapter is made on each reply, so a retry replaces the old list.
            mGiftList.setAdapter(new GiftInComeAdapter(mActivity, giftInComeInfoBean.records, R.layout.pl_libpanda_item_gift_rank_income));

            hideLoadingView();
            hideEmptyLayout();
            hideErrorView();
        } else if ((!TextUtils.isEmpty(giftInComeInfoBean.cover) && !TextUtils.equals("", giftInComeInfoBean.cover) && !TextUtils.equals("0", giftInComeInfoBean.cover)) ||
                (!TextUtils.isEmpty(giftInComeInfoBean.name) && !TextUtils.equals("", giftInComeInfoBean.name) && !TextUtils.equals("0", giftInComeInfoBean.name))) {
            mHeadView.setVisibility(View.VISIBLE);
            mBomboNTv.setText(giftInComeInfoBean.cover);
            mMaoBNTv.setText(giftInComeInfoBean.name);
            mGiftList.setVisibility(View.GONE);
            hideLoadingView();
            hideErrorView();
            hideEmptyLayout();
        } else {
            // Neither total holds a value, so the header and list are hidden and only the empty
            // layout is visible.
            mHeadView.setVisibility(View.GONE);
            mGiftList.setVisibility(View.GONE);
            hideLoadingView();
            hideErrorView();
            showEmptyLayout();
        }
    }

    private void hideLoadingView() {
        if (mLayoutLoading != null) {
            mLayoutLoading.setVisibility(View.GONE);
        }
    }


    private void initView(View view) {
        mBomboNTv = (TextView) view.findViewById(R.id.tv_income_bombo_number);
        mMaoBNTv = (TextView) view.findViewById(R.id.tv_income_mao_b_number);
        mHeadView = (RelativeLayout) view.findViewById(R.id.rl_income_head);
        // The list, loading view and both stubs live inside the included gift_income_list layout,
        // so they are looked up from it rather than from the root.
        View includeLayout = view.findViewById(R.id.gift_income_list);
        mGiftList = (RecyclerView) includeLayout.findViewById(R.id.recyclerView_rank);

        mLayoutLoading = includeLayout.findViewById(R.id.rank_layout_loading_layout);
        mStubEmpty = (ViewStub) includeLayout.findViewById(R.id.rank_stub_empty);
        mStubError = (ViewStub) includeLayout.findViewById(R.id.rank_stub_error);
        mGiftList.setLayoutManager(new LinearLayoutManager(mActivity));
    }

    private void showEmptyLayout() {
        // The first inflate makes the empty layout visible, so only later calls need to set
        // VISIBLE.
        if (mLayoutEmpty == null) {
            mLayoutEmpty = mStubEmpty.inflate();
        } else {
            mLayoutEmpty.setVisibility(View.VISIBLE);
        }
    }

    private void hideEmptyLayout() {
        if (mLayoutEmpty != null) {
            mLayoutEmpty.setVisibility(View.GONE);
        }
    }

    private void showErrorView() {
        // The error state hides the header too, unlike the empty state, where the caller hides it.
        mHeadView.setVisibility(View.GONE);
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
