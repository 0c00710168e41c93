/*
 * Shows a paged feed: a SwipeRefreshLayout wraps a RecyclerView backed by FleetFeedMuListAdapter,
 * and a presenter built from groupId and the current user's rid fetches the pages. loadData runs
 * on every view creation and one second after a pull-to-refresh; it resets pageIndex to 1 and
 * requests a refresh. Reaching the end of the list increments pageIndex and requests more. Results
 * arrive through onFeedLoaded or onLoadError, which replace or append rows, set the adapter's
 * load-more state, and roll pageIndex back on failure. Row button taps and scroll appearance
 * events are forwarded to the host activity, which is cast to FleetPersonMainActivity.
 */
package com.pridatra.videoliveplatform.fleet.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.discovery.view.fragment.BaseMvpFragmentWithLoadStatus;
import com.pridatra.videoliveplatform.fleet.contract.FleetFeedContract;
import com.pridatra.videoliveplatform.fleet.model.bean.feed.FeedItem;
import com.pridatra.videoliveplatform.fleet.model.bean.feed.FeedPage;
import com.pridatra.videoliveplatform.fleet.presenter.FleetFeedPresenter;
import com.pridatra.videoliveplatform.fleet.view.activity.FleetManageActivity;
import com.pridatra.videoliveplatform.fleet.view.activity.FleetPersonMainActivity;
import com.pridatra.videoliveplatform.fleet.view.adapter.FleetFeedMuListAdapter;
import com.pridatra.videoliveplatform.fleet.view.adapter.FeedMuItem;
import com.pridatra.videoliveplatform.fleet.view.adapter.FeedMuItemFactory;
import com.pridatra.videoliveplatform.fleet.view.scroll.FleetScrollCallback;
import com.pridatra.videoliveplatform.fleet.view.scroll.FleetScrollListener;
import com.pridatra.videoliveplatform.util.RoomUtils;

import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.videoliveplatform.AppContext;

public class FleetFeedFragment extends BaseMvpFragmentWithLoadStatus<FleetFeedContract.Presenter> implements FleetFeedContract.View2, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View rootView;


    protected boolean viewCreated;
    protected boolean userVisible;
    /**
     * newInstance supplies an empty Bundle, so on that path readArguments replaces this default
     * with whatever getString returns for the absent key, which is null.
     */
    private String groupId = "";
    /**
     * A 1-based number of the page last requested. loadData resets it, onLoadMoreRequested raises
     * it before a request, and onLoadError lowers it after a failed load-more.
     */
    private int pageIndex = 1;

    private BaseQuickAdapter feedAdapter;

    public FleetFeedFragment() {
        // Required empty public constructor
    }


    public static FleetFeedFragment newInstance() {
        FleetFeedFragment fragment = new FleetFeedFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view and its setup are kept across view recreations. On later calls the
        // view is detached from its old parent first, because Android throws when a view that
        // already has a parent is added to another.
        if (rootView == null) {
            rootView = View.inflate(getContext(), R.layout.fragment_fleet_feed_layout, null);
            initViews();
            initScrollListener();
            initItemClickListener();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        viewCreated = true;

        return rootView;
    }


    protected void initViews() {
        initLoadStatus(rootView);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView_fleet_feed);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout_fleet_feed);
        refreshLayout.setEnabled(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        feedAdapter = new FleetFeedMuListAdapter(imageLoader, activity);
        recyclerView.setAdapter(feedAdapter);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(activity.getApplicationContext(), R.color.car_tab_layout_indicator_color));
        refreshLayout.setOnRefreshListener(this);
        feedAdapter.setOnLoadMoreListener(this, recyclerView);
        feedAdapter.loadMoreComplete();
    }

    /**
     * Item 点击
     */
    private void initItemClickListener() {
        feedAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's current data. Dispatch is on the raw ftype
                // string: "1" opens the live room when a room id exists, "4" switches the host
                // activity to tab 2, and "6" opens the manage screen's apply page for the group.
                // Other types do nothing. isFastClick skips taps that come too quickly after the
                // last one.
                FeedMuItem fleetFeedMuItem = (FeedMuItem) feedAdapter.getData().get(position);
                FeedItem info = fleetFeedMuItem.getItem();
                switch (info.ftype) {
                    case "1":
                        if (!TextUtils.isEmpty(info.roomid)) {
                            if (!RoomUtils.isFastClick()) {
                                RoomUtils.openRoom(getContext(), info.roomid, "1", "");
                            }
                        }
                        break;
                    case "4":
                        if (getActivity() != null) {
                            ((FleetPersonMainActivity) getActivity()).selectTab(2);
                        }
                        break;
                    case "6":
                        if (!TextUtils.isEmpty(info.groupid)) {
                            if (!RoomUtils.isFastClick()) {
                                // 跳转到处理人界面
                                FleetManageActivity.start(getContext(), info.groupid, "applyfragment");
                            }
                        }
                        break;
                }
            }
        });
    }

    private void initScrollListener() {
        recyclerView.addOnScrollListener(new FleetScrollListener(new FleetScrollCallback() {
            @Override
            public void onItemAppear(int position) {
                // Appearance and disappearance events are forwarded only while the activity exists
                // and is not finishing.
                if (activity != null && !activity.isFinishing()) {
                    ((FleetPersonMainActivity) activity).onFeedItemAppear(position);
                }
            }

            @Override
            public void onItemDisappear(int position) {
                if (activity != null && !activity.isFinishing()) {
                    ((FleetPersonMainActivity) activity).onFeedItemDisappear(position);
                }
            }
        }, 17));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initLoadingImage();
        // Runs after every onCreateView, including when the cached root view is reused, so each
        // view creation starts a fresh first-page load.
        loadData(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            groupId = args.getString("groupId");
        }
    }

    public FleetFeedContract.Presenter newPresenter() {
        // Uses groupId as left by readArguments and passes the current user's rid as a string.
        return new FleetFeedPresenter((AppContext) activity.getApplicationContext(), groupId, "" + userCenter.getUserInfo().rid);
    }

    @Override
    public void onRefresh() {
        // The refresh starts one second after the gesture. The spinner keeps showing until
        // onFeedLoaded or onLoadError clears it.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData(true);
            }
        }, 1000);
    }

    @Override
    public void onLoadMoreRequested() {
        // Incremented before the request, so pageIndex names the page in flight. After the first
        // page, the first load-more asks for page 2.
        pageIndex++;
        getPresenter().loadMoreFeeds(pageIndex);
    }

    public void onFeedLoaded(FeedPage data, boolean isPullToRefresh) {
        refreshLayout.setRefreshing(false);
        showContent();
        // On refresh, a non-empty list replaces all rows and an empty one shows the empty state.
        // On load-more, any list is appended, and a missing one ends paging.
        if (isPullToRefresh) {
            if (data != null && data.items != null && data.items.size() > 0) {
                feedAdapter.setNewData(FeedMuItemFactory.createItems(data.items));
            } else {
                showEmpty();
            }
        } else if (data != null && data.items != null) {
            feedAdapter.addData(FeedMuItemFactory.createItems(data.items));
        } else {
            feedAdapter.loadMoreEnd();
        }
        // When a list arrived, paging stays open only while total exceeds the rows held, and a
        // load-more that returned zero rows closes it. Example: total 25 with 10 rows after page 1
        // completes and stays open. A page that brings the count to 25 ends paging.
        if (data != null && data.items != null) {
            if (data.getTotal() > feedAdapter.getData().size()) {
                if (isPullToRefresh || data.items.size() != 0) {
                    feedAdapter.loadMoreComplete();
                } else {
                    feedAdapter.loadMoreEnd();
                }
            } else {
                feedAdapter.loadMoreEnd();
            }
        }
    }

    @Override
    public void showLoading(boolean pullToRefresh) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onLoadError(Throwable e, boolean pullToRefresh) {
        refreshLayout.setRefreshing(false);
        showContent();
        // A failed load-more restores the previous page number, so the next request asks for the
        // same page again; page 3 failing leaves pageIndex at 2. A failed refresh shows the error
        // view instead.
        if (!pullToRefresh) {
            if (pageIndex > 1) {
                pageIndex--;
            }
            feedAdapter.loadMoreFail();
        } else {
            showError();
        }
    }


    /**
     * Every call restarts from page 1 and shows the spinner, for the first load as well as for
     * pull-to-refresh.
     */
    public void loadData(boolean pullToRefresh) {
        pageIndex = 1;
        refreshLayout.setRefreshing(true);
        getPresenter().refreshFeeds(pageIndex);
    }

    @Override
    protected void initLoadingImage() {
        // Any exception while finding the loading image or loading into it is printed and
        // swallowed, so the base setup below still runs.
        try {
            ImageView ivLoading = (ImageView) loadStatusView.findViewById(R.id.loading_img);
            imageLoader.loadImage(ivLoading, R.drawable.fleet_feed_loading_img, "", false);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.initLoadingImage();
    }

    @Override
    public MvpPresenter createPresenter() {
        return newPresenter();
    }
}
