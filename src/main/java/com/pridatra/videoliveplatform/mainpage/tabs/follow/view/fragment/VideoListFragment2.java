/*
 * Shows a paged, pull-to-refresh list of short videos whose content depends on the ename argument,
 * and can auto-play the first visible video. Loading goes through the presenter built from ename
 * and pageSize. loadData picks load, refresh or loadMore for the current page, and the presenter
 * answers through setListData, which replaces or appends adapter data, or through showError. The
 * page counter is shared by the adapter's position provider, the player and load-more, which
 * increments it before a request and rolls it back on failure. Login and tab re-selection events
 * arrive over EventBus while the view exists.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.follow.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.discovery.view.fragment.BaseMvpFragmentWithLoadStatus;
import com.pridatra.videoliveplatform.mainpage.base.ItemVisibilityManager;
import com.pridatra.videoliveplatform.mainpage.base.data.EventNameData;
import com.pridatra.videoliveplatform.mainpage.tabs.follow.contract.VideoListContract;
import com.pridatra.videoliveplatform.mainpage.tabs.follow.presenter.VideoListPresenterImpl;
import com.pridatra.videoliveplatform.mainpage.tabs.follow.data.model.VideoListBean;
import com.pridatra.videoliveplatform.mainpage.tabs.follow.view.adapter.VideoListAdapter;
import com.pridatra.videoliveplatform.mainpage.tabs.follow.view.layout.VideoListLoadMoreView;
import com.pridatra.videoliveplatform.model.event.LightweightLoginEvent;
import com.pridatra.videoliveplatform.shortvideo.model.VideoItem;
import com.pridatra.videoliveplatform.shortvideo.view.ShortVideoDetailsActivity;
import com.pridatra.videoliveplatform.shortvideo.view.VideoListUtil;
import tv.panda.uikit.views.decoration.SpaceItemDecoration2;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.core.data.fetcher.FetcherException;
import tv.panda.core.mvp.model.ListModel2;
import tv.panda.core.mvp.presenter.MvpPresenter;

public class VideoListFragment2 extends BaseMvpFragmentWithLoadStatus
        implements BaseQuickAdapter.RequestLoadMoreListener, VideoListContract.VideoListView, OnRefreshListener {
    protected SmartRefreshLayout refreshLayout;
    protected View rootView;
    protected RecyclerView recyclerView;
    protected VideoListAdapter adapter;
    /**
     * Page sent with each request, starting at 1. Refresh resets it to 1, load-more increments it
     * before requesting, and onLoadMoreFailed decrements it again, so after a failed load of page
     * 4 it is back to 3.
     */
    public int page = 1;
    public int totalCount = 0;
    /**
     * Read only when newPresenter builds the presenter.
     */
    public int pageSize = 20;
    /**
     * Selects the list kind. The code special-cases "day" (no playback) and "information" and
     * "follow" (empty text and login handling). onCreate overwrites it from the arguments.
     */
    public String ename = "NULL";
    public String listKey = ShortVideoDetailsActivity.SOURCE_TYPE_1;

    private LinearLayout loginPromptLayout;
    private boolean autoPlay;
    /**
     * Set when the visibility hint arrives before onCreate, so the first onResume skips its
     * auto-play step once and then clears the flag.
     */
    private boolean hintPending = false;
    private boolean created = false;

    /**
     * Guards loadData and onLoadMoreRequested. showData and showError reset it to false.
     */
    private boolean loading = false;
    /**
     * Kept by onPause and onResume and checked only for nested fragments in isVisibleToUser.
     */
    private boolean paused;
    private LinearLayoutManager layoutManager;
    protected boolean loadMoreEnabled = true; //显示直播标记。

    @Override
    @NonNull
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void setListData(VideoListBean result, int loadEvent) {
        showData(result, loadEvent);
    }

    public static VideoListFragment2 newInstance(String ename) {
        // The factory always enables auto-play. ename travels in the arguments bundle, which the
        // framework keeps when it recreates the fragment.
        VideoListFragment2 fragment = new VideoListFragment2();
        Bundle args = new Bundle();
        args.putString("ename", ename);
        args.putBoolean("autoplay", true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
        // Without arguments, ename keeps "NULL" and autoPlay stays false.
        Bundle bundle = getArguments();
        if (bundle != null) {
            ename = bundle.getString("ename");
            autoPlay = bundle.getBoolean("autoplay");
        }
        // Built before any view exists, because the adapter takes ename and listKey and initViews
        // configures this same instance.
        initAdapter();
    }

    protected void initAdapter() {
        adapter = new VideoListAdapter(appContext, R.layout.layout_videoitem2, ename, listKey);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view destruction. When reused, it is first detached
        // from its old parent, because a view can have only one parent, and the setup in initViews
        // is not repeated.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_video_list2, null);
            initStubViews(rootView);
            initViews(rootView);
        }
        return rootView;
    }

    protected void initViews(View rootView) {
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.video_list);
        // Pull-to-refresh is allowed only while the first completely visible item is at position 0
        // or no item is fully visible (-1). For example, with item 2 at the top, the gesture
        // scrolls the list instead. Load-more through the refresh layout is off because the
        // adapter handles paging.
        refreshLayout.setScrollBoundaryDecider(new ScrollBoundaryDecider() {
            @Override
            public boolean canRefresh(View content) {
                boolean enable = true;
                if (recyclerView != null) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int positions = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (positions > 0) {
                        enable = false;
                    }
                }
                return enable;
            }

            @Override
            public boolean canLoadMore(View content) {
                return false;
            }
        });
        refreshLayout.setOnRefreshListener(this);
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        SpaceItemDecoration2 mItemDecoration = new SpaceItemDecoration2(getContext()
                .getResources().getDimensionPixelSize(R.dimen.mild_improvement_close_margin_right_v));
        recyclerView.addItemDecoration(mItemDecoration);
        adapter.setLoadMoreView(new VideoListLoadMoreView(activity));
        // The adapter drives load-more and calls onLoadMoreRequested near the end of the list.
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setShowLivingFlag(loadMoreEnabled);
        // Reads page on each call, so the adapter sees changes made by refresh and load-more.
        adapter.setPositionProvider(new VideoListAdapter.PositionProvider() {
            @Override
            public int getPosition() {
                return page;
            }
        });
        // The onViewsReady hook runs only when no header was added, and before setAdapter.
        if (adapter != null && adapter.getHeaderLayoutCount() <= 0) {
            onViewsReady();
        }
        recyclerView.setAdapter(adapter);
        if (autoPlay) {
            // With auto-play, the visibility manager watches scrolling and reports items to
            // videoPlayListener.
            ItemVisibilityManager.getInstance().bindRecyclerView(recyclerView, videoPlayListener);
        }
    }

    protected void onViewsReady() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The initial load (strategy 0) starts as soon as the view exists. Subscribing here pairs
        // with unregistering in onDestroyView.
        loadData(0);
        EventBus.getDefault().register(this);
    }


    @Override
    public void showMessageCount(int size) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onCreate the hint is only remembered, because the adapter and views are not ready
        // yet.
        if (!created) {
            hintPending = true;
        } else {
            if (autoPlay) {
                if (isVisibleToUser()) {
                    playVideos();
                } else {
                    ItemVisibilityManager.getInstance().resume();
                }
            }
        }
    }

    private boolean isVisibleToUser() {
        // A top-level fragment uses only its own hint. A nested one also needs its parent's hint
        // and must not be paused, so a hidden parent tab stops playback.
        if (getParentFragment() == null) {
            return getUserVisibleHint();
        } else {
            return !paused && getUserVisibleHint() && getParentFragment().getUserVisibleHint();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        if (autoPlay && !hintPending) {
            if (isVisibleToUser()) {
                ItemVisibilityManager.getInstance().pause();
            }
        }
        hintPending = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    /**
     * Posting playRunnable through this handler defers playback to a later turn of the message
     * loop, after new data has been handed to the adapter.
     */
    private Handler handler = new Handler();
    private Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            playVideos();
        }
    };

    protected void playVideos() {
        // No playback for an empty list or for the "day" list, even with auto-play on.
        if (adapter.getData().size() > 0 && !ename.equals("day")) {
            ItemVisibilityManager.getInstance().notifyVisibleItems(recyclerView, videoPlayListener);
        }
    }

    private ItemVisibilityManager.OnItemVisibleListener videoPlayListener = new ItemVisibilityManager.OnItemVisibleListener() {
        @Override
        public boolean onItemVisible(int viewAdapterPosition, int videoItemPosition) {
            return false;
        }

        @Override
        public void onFirstItemVisible(int viewAdapterPosition, int videoItemPosition) {
            VideoListUtil videoListUtil = ItemVisibilityManager.getInstance().getOrCreateView();
            if (videoListUtil != null) {

                // viewAdapterPosition is used as a layout position to find the holder.
                // videoItemPosition indexes the adapter data, which is passed whole along with
                // ename, page and listKey.
                BaseViewHolder holder = (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(viewAdapterPosition);
                videoListUtil.playVideo((ViewGroup) holder.getView(R.id.shortvideo_video_viewgroup),
                        (ViewGroup) holder.getView(R.id.shortvideo_base_viewgroup), adapter.getData(), (VideoItem) adapter.getData().get(videoItemPosition), videoItemPosition,
                        ename, page, listKey);
            }
        }

        @Override
        public void onLastItemVisible(int viewAdapterPosition, int videoItemPosition) {

        }

    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (adapter != null) {
            try {
                // Replaces the list with the one returned in the intent and restores its page. A
                // null intent, a missing extra or a wrong type throws inside the try and is only
                // logged. An empty list leaves both data and page unchanged. The adapter is
                // notified in every case.
                Serializable listValues = data.getSerializableExtra(ShortVideoDetailsActivity.LIST_KEY);
                List<VideoItem> list = (List<VideoItem>) listValues;
                if (list.size() > 0) {
                    page = data.getIntExtra(ShortVideoDetailsActivity.PAGER_KEY, 1);
                    adapter.setNewData(list);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            adapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showLoading(int loadEvent) {
        // Only the initial load (0) stops the refresh animation here.
        if (loadEvent == 0) {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void showContent() {
    }

    @NonNull
    public VideoListContract.VideoListPresenter newPresenter() {
        return new VideoListPresenterImpl(appContext, ename, pageSize);
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadData(1);
    }

    public void showData(VideoListBean videoListBean, int eventType) {
        loading = false;
        refreshLayout.finishRefresh();
        refreshLayout.setEnableRefresh(true);
        hideAllStatus();
        // With a non-empty result, event 2 appends the page and ends the load-more spinner. Any
        // other event replaces the data, stores the total and posts playback if auto-play is on
        // and the fragment is visible.
        if (videoListBean.items.size() > 0) {
            List<VideoItem> list = new ArrayList<>(videoListBean.items);
            if (eventType == 2) {
                adapter.addData(list);
                try {
                    adapter.loadMoreComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
            } else {
                try {
                    totalCount = videoListBean.total;
                } catch (NumberFormatException e) {
                }
                adapter.setNewData(list);
                if (autoPlay && isVisibleToUser()) {
                    handler.post(playRunnable);
                }
            }
        } else {
            // An empty result on load-more ends paging. An empty result on any other event clears
            // the list and shows an empty message, with its own text for "information".
            if (eventType == 2) {
                try {
                    adapter.loadMoreEnd(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                adapter.setNewData(null);
                if (ename.equals("information")) {
                    showEmptyMessage(getString(R.string.follow_empty));
                } else {
                    showEmptyMessage(getString(R.string.no_data));
                }
            }
        }
    }

    private void showEmptyMessage(String putString) {
        super.showEmpty();
        hideLoading3();
        hideError();
        // The empty view must contain a tv_empty child, or setText throws.
        TextView tv_empty = (TextView) emptyView.findViewById(R.id.tv_empty);
        tv_empty.setText(putString);
    }

    @Override
    public void showError(Throwable e, int loadEvent) {
        loading = false;
        hideAllStatus();
        refreshLayout.finishRefresh();
        // Refresh stays disabled after an error only when the error did not come from load-more
        // and there is no adapter.
        boolean isRefreshEnable = false;
        if (loadEvent == 2) {
            // A load-more failure rolls the page back and keeps the items already loaded.
            onLoadMoreFailed(e);
            isRefreshEnable = true;
        } else {
            if (adapter != null) {
                adapter.setNewData(null);
                isRefreshEnable = true;
            }
            handleLoadError(e);
        }
        refreshLayout.setEnableRefresh(isRefreshEnable);
    }

    private void handleLoadError(Throwable e) {
        try {
            // An error that is not a FetcherException fails the cast, and a null error fails on
            // getErrorCode. Both land in the catch and show the generic error. Code 200 shows the
            // empty view for "information", the login prompt for "follow", and nothing for other
            // lists.
            FetcherException fe = (FetcherException) e;
            if (fe.getErrorCode() == 200) {
                if (ename.equals("information")) {
                    showEmpty();
                } else if (ename.equals("follow")) {
                    showLoginPrompt();
                }
            } else {
                showError();
            }
        } catch (Exception e1) {
            showError();
        }
    }

    public void onEventMainThread(final LightweightLoginEvent event) {
        // Only the two login-dependent lists react. Login hides the prompt, then clears and
        // reloads the current page. Logout clears the list and shows the empty view or the login
        // prompt.
        if (ename.equals("information") || ename.equals("follow")) {
            if (event.login) {
                hideLoginPrompt();
                if (adapter != null) {
                    adapter.setNewData(null);
                    loadData(0);
                }
            } else {
                if (adapter != null) {
                    adapter.setNewData(null);
                }
                if (ename.equals("information")) {
                    hideAllStatus();
                    showEmpty();
                } else if (ename.equals("follow")) {
                    showLoginPrompt();
                }

            }
        }
    }

    public void onEventMainThread(EventNameData eventData) {
        // Re-selecting the tab with this name scrolls to the top and starts a refresh. If
        // autoRefresh returns false, the refresh callback is invoked directly.
        if (eventData.eventName.equals(ename)) {
            recyclerView.scrollToPosition(0);
            boolean isRefresh = refreshLayout.autoRefresh();
            if (!isRefresh) {
                onRefresh(refreshLayout);
            }
        }
    }

    private void hideLoginPrompt() {
        if (loginPromptLayout != null) {
            if (loginPromptLayout.getVisibility() == View.VISIBLE) {
                loginPromptLayout.setVisibility(View.GONE);
            }
        }
    }

    protected void onLoadMoreFailed(Throwable e) {
        // Undoes the increment from onLoadMoreRequested, so the next attempt asks for the same
        // page.
        page--;
        try {
            adapter.loadMoreComplete();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    // 1: refresh, 2: load more, otherwise: initial load
    @Override
    public void loadData(int loadStrategy) {
        // Every strategy sends the current page, so callers set page before calling.
        if (!loading) {
            if (loadStrategy == 1) {
                if (autoPlay) {
                    // On refresh with auto-play, the visibility manager is resumed before the
                    // request.
                    ItemVisibilityManager.getInstance().resume();
                }
                ((VideoListContract.VideoListPresenter) getPresenter()).refresh(page);
            } else if (loadStrategy == 2) {
                ((VideoListContract.VideoListPresenter) getPresenter()).loadMore(page);
            } else {
                ((VideoListContract.VideoListPresenter) getPresenter()).load(page);
            }
        }
    }

    private void showLoginPrompt() {
        hideAllStatus();
        // The stub is inflated only once. Inflating replaces the stub in the hierarchy, so later
        // calls reuse the cached layout and only make it visible. Without a root view nothing is
        // shown.
        if (loginPromptLayout == null && rootView != null) {
            ViewStub view = (ViewStub) rootView.findViewById(R.id.prompt_login_stub);
            loginPromptLayout = (LinearLayout) view.inflate();
            Button followLoginBtn = (Button) loginPromptLayout.findViewById(R.id.follow_login_btn);
            followLoginBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After login, a LightweightLoginEvent hides this prompt and reloads the list.
                    WebLoginActivity.launchLoginIfNeeded(accountService, activity, false);
                }
            });
        }
        if (loginPromptLayout != null) {
            loginPromptLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with registration in onViewCreated, so events stop while the view is gone even
        // though the fragment instance survives.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending playback so it cannot run after the fragment is destroyed.
        handler.removeCallbacks(playRunnable);
    }

    @Override
    public void onLoadMoreRequested() {
        if (!loading) {
            // The page is advanced before the request, and onLoadMoreFailed rolls it back if the
            // request fails.
            page++;
            loadData(2);
        }
    }
}
