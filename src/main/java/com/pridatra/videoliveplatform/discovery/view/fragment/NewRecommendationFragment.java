/*
 * Shows a two-column grid of live rooms for one category. CategoryListPresenter loads the pages
 * and reports back through setListData or showLoadError. The fragment keeps a page counter that
 * restarts at 1 on refresh, rises before each load-more and drops on a load-more failure. Tapping
 * a room reports a statistic and opens the live room.
 */
package com.pridatra.videoliveplatform.discovery.view.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.discovery.data.model.LiveItemList;
import com.pridatra.videoliveplatform.discovery.presenter.CategoryListPresenter;
import com.pridatra.videoliveplatform.discovery.view.hotcard.HotCardAdapter;
import com.pridatra.videoliveplatform.discovery.view.decoration.GridSpacingItemDecoration;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.pridatra.videoliveplatform.model.RbiCode;
import com.pridatra.videoliveplatform.model.list.HotCardItemInfo;

import tv.panda.core.mvp.model.ListModel2;
import tv.panda.core.mvp.presenter.MvpListPresenter;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.list.MvpListView;
import tv.panda.uikit.adapter.BaseRecyclerAdapter;
import tv.panda.uikit.adapter.listener.OnItemClickListener;

public class NewRecommendationFragment extends BaseMvpFragmentWithLoadStatus
        implements SwipeRefreshLayout.OnRefreshListener, MvpListView<LiveItemList>, BaseRecyclerAdapter.AdapterListener {

    private View contentView;
    private RecyclerView recyclerView;
    private BaseRecyclerAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Read from the ARG_CATE argument in onCreate. It is passed to the presenter and picks the
     * statistic names; "rmyx" selects the game variants.
     */
    private String category = "";

    private int page = 1;

    @Override
    public MvpPresenter createPresenter() {
        // newPresenter builds the presenter with the category value current at that moment.
        return this.newPresenter();
    }

    @Override
    public void setListData(LiveItemList data, boolean isPullToRefresh) {
        this.onDataLoaded(data, isPullToRefresh);
    }

    public static Fragment newInstance(String category) {
        NewRecommendationFragment fragment = new NewRecommendationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ARG_CATE", category);
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            this.category = this.getArguments().getString("ARG_CATE");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A reused view is returned after being detached from its old parent, so views are set up
        // only once.
        if (this.contentView != null) {
            ViewGroup parent = (ViewGroup) this.contentView.getParent();
            if (parent != null) {
                parent.removeView(this.contentView);
            }
        } else {
            this.contentView = inflater.inflate(R.layout.fragment_new_recommendation, container, false);
            this.initViews(this.contentView);
        }

        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Every onViewCreated restarts from page 1, including when the reused view is shown again.
        this.refreshData(true);
    }

    private void initViews(View view) {

        this.initStubViews(view);

        this.recyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        GridLayoutManager staggeredGridLayoutManager = new GridLayoutManager(getContext(), 2);
        this.recyclerView.setLayoutManager(staggeredGridLayoutManager);
        int spacing = this.getContext().getResources().getDimensionPixelSize(R.dimen.home_gridview_space);
        RecyclerView.ItemDecoration itemDecoration = new GridSpacingItemDecoration(spacing);

        this.recyclerView.addItemDecoration(itemDecoration);

        this.swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        this.swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark);
        this.swipeRefreshLayout.setOnRefreshListener(this);

        this.adapter = new HotCardAdapter(this.appContext);
        adapter.setOnLoadMoreListener(this);
        this.recyclerView.setAdapter(adapter);
        // Child clicks are off, so a tap anywhere on a card is handled as one item click.
        this.itemClickListener.setChildClickEnabled(false);
        this.recyclerView.addOnItemTouchListener(this.itemClickListener);
    }

    public MvpListPresenter<LiveItemList, MvpListView<LiveItemList>> newPresenter() {
        return new CategoryListPresenter(this.appContext, this.category);
    }

    /**
     * A pull-to-refresh replaces the rows and shows the empty state if there are none; a load-more
     * appends. Paging ends once getTotalCount is at most getItemCount, or when a load-more page
     * brings no items. For example, with a total of 45 and 15 per page, the third page reaches 45
     * and calls loadMoreEnd.
     */
    public void onDataLoaded(LiveItemList data, boolean isPullToRefresh) {

        this.swipeRefreshLayout.setRefreshing(false);

        this.hideAllStatus();

        if (isPullToRefresh) {
            adapter.setNewData(data.items);

            if (adapter.getItemCount() <= 0) {
                this.showEmpty();
            }
        } else {
            adapter.addData(data.items);
        }

        if (data.getTotalCount() <= adapter.getItemCount() || (!isPullToRefresh && data.items.size() == 0)) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void showLoading(boolean isPullToRefresh) {

    }

    @Override
    public void showContent() {

    }

    @Override
    public void showLoadError(Throwable ex, boolean isPullToRefresh) {

        this.swipeRefreshLayout.setRefreshing(false);
        this.hideAllStatus();
        if (!isPullToRefresh) {
            if (this.page > 1) {
                this.page--;
            }
            adapter.loadMoreFail();
        } else {
            this.showError();
        }
    }

    public void refreshData(boolean force) {

        // A refresh always asks the presenter for page 1.
        this.page = 1;
        ((MvpListPresenter) this.getPresenter()).refresh(this.page);
    }

    @Override
    public void onRefresh() {
        this.refreshData(true);
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is raised before the request; showLoadError lowers it again if the load fails.
        this.page += 1;
        ((MvpListPresenter) this.getPresenter()).loadMore(this.page);
    }

    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onSimpleItemClick(BaseRecyclerAdapter adapter, View view, int pos) {
            // Rapid repeat taps are ignored so the same room is not opened twice.
            if (!LiveRoomNavigator.isDoubleClick()) {
                HotCardItemInfo item = (HotCardItemInfo) adapter.getItem(pos);
                if (item != null) {
                    // The room id is URI-encoded before being appended to the statistic action as
                    // the url parameter.
                    String landed = "&url=" + Uri.encode(item.roomid);
                    String event = "list_xryule";
                    if ("rmyx".equals(NewRecommendationFragment.this.category)) {
                        event = "list_xrgame";
                    }
                    String type = "xryule";
                    if ("rmyx".equals(NewRecommendationFragment.this.category)) {
                        type = "xrgame";
                    }
                    // Builds the statistic key from the category and a one-based position. The
                    // first card in "rmyx" reports "list_xrgame-1-xrgame-0-1", and in any other
                    // category "list_xryule-1-xryule-0-1".
                    NewRecommendationFragment.this.appContext.getStatisticService().report(appContext, event + "-1-" + type + "-0-" + (pos + 1), RbiCode.ACTION + landed);
                    // Rooms of the styleXingyan type open through the simple launcher with empty
                    // streamurl and photo. The others pass the room's classification ename as
                    // "cate" when a classification exists.
                    if (LiveRoomNavigator.styleXingyan.equals(item.style_type)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("streamurl", "");
                        bundle.putString("photo", "");
                        bundle.putBoolean("ToXingYanList", false);
                        LiveRoomNavigator.startLiveRoomSimple(NewRecommendationFragment.this.getContext(), item.roomid, item.style_type, item.display_type, bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        if (item.classification != null) {
                            bundle.putString("cate", item.classification.ename);
                        }

                        LiveRoomNavigator.startLiveRoom(NewRecommendationFragment.this.getContext(), item.roomid, item.style_type, item.display_type, bundle, 0);
                    }
                }
            }
        }
    };
}
