/*
 * Pager page that lists the PGC cards of one category. The category arrives as a serialized
 * argument, and its ename keys the presenter, the adapter, the visibility stats and the
 * scroll-to-top events. Results from the presenter reach showLiveList through setListData.
 * Pull-to-refresh and matching EventBus events both lead to loadData(1), which maps to the
 * presenter's refresh. The fragment registers with EventBus in onCreate and unregisters in
 * onDestroy.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.pgc.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.mainpage.base.data.EventNameData;
import com.pridatra.videoliveplatform.mainpage.base.data.model.Category;
import com.pridatra.videoliveplatform.mainpage.base.stat.StatReporter;
import com.pridatra.videoliveplatform.mainpage.tabs.pgc.contract.PgcCardContract;
import com.pridatra.videoliveplatform.mainpage.tabs.pgc.presenter.PgcCardListFetcher;
import com.pridatra.videoliveplatform.mainpage.tabs.pgc.adapter.PgcLiveAdapter;
import com.pridatra.videoliveplatform.mainpage.tabs.pgc.data.entity.PgcCardList;
import com.pridatra.videoliveplatform.model.RbiCode;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import tv.panda.core.mvp.model.ListModel2;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.lce.MvpLceListFragment;
import tv.panda.utils.EventBusHelper;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.event.MessageEvent2;

public class PgcLiveFragment extends MvpLceListFragment implements PgcCardContract.CardView, OnRefreshListener {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Set in onCreate, so setUserVisibleHint calls that come before it send no show stat.
     */
    private boolean created = false;
    /**
     * Starts as an empty Category, so category itself is never null even when no argument was
     * given.
     */
    protected Category category = new Category();

    @Override
    public MvpPresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    public void setListData(ListModel2 listData, int loadEvent) {
        showLiveList((PgcCardList) listData, loadEvent);
    }

    public static PgcLiveFragment newInstance(Category category) {
        PgcLiveFragment fragment = new PgcLiveFragment();
        Bundle args = new Bundle();
        args.putSerializable("cate", category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
        if (getArguments() != null) {
            Category cate = (Category) getArguments().getSerializable("cate");
            if (cate !=null) {
                category = cate;
            }
        }
        EventBusHelper.register(this);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pgc_live;
    }

    @Override
    protected void initViews(View rootView) {
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_list);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        View foot = getLayoutInflater().inflate(R.layout.layout_pgc_live_list_footer, null);
        adapter.addFooterView(foot);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads only when the adapter holds no data, so a recreated view reuses the cards the
        // adapter already has.
        if (adapter.getData().isEmpty()) {
            loadData(0);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (created && isVisibleToUser) {
            AppServices pandaApp = (AppServices) getContext().getApplicationContext();
            pandaApp.getStatisticService().sendEventStat(pandaApp, category.ename, RbiCode.ACTION_PGC_NAV_SHOW);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadData(1);
    }


    public void showLiveList(PgcCardList data, int loadEvent) {
        // Both success and error stop the refresh animation; on success pull-to-refresh is always
        // enabled again.
        refreshLayout.finishRefresh();
        refreshLayout.setEnableRefresh(true);
        // A null or empty result clears the list through resetList instead of being passed to the
        // adapter.
        if (data != null && data.getCount() > 0) {
            ((PgcLiveAdapter)adapter).setCardList(data);
        } else {
            resetList();
        }

    }

    @Override
    public void showLoading(int loadEvent) {
        super.showLoading(loadEvent);
    }

    @Override
    protected void onError(Throwable e) {
    }

    @Override
    public void showError(Throwable e, int loadEvent) {
        super.showError(e, loadEvent);
        refreshLayout.finishRefresh();
        // After an error, pull-to-refresh stays enabled only while the inherited loadingMore flag
        // is true.
        refreshLayout.setEnableRefresh(loadingMore);
    }

    public PgcCardContract.CardPresenter buildPresenter() {
        // The presenter and the adapter both take category.ename as it stands at the moment they
        // are built.
        return new PgcCardListFetcher(appContext, category.ename);
    }


    @Override
    protected BaseQuickAdapter createAdapter() {
        return new PgcLiveAdapter(appContext, category.ename);
    }


    @Override
    public void loadData(int loadEvent) {
        // 1 means refresh, which pull-to-refresh and scroll-top events send, and 2 means load
        // more. Any other value, including the 0 used for the first load, is a plain load.
        if (loadEvent == 1) {
            ((PgcCardContract.CardPresenter) getPresenter()).refresh(0);
        } else if (loadEvent == 2) {
            ((PgcCardContract.CardPresenter) getPresenter()).loadMore(0);
        } else {
            ((PgcCardContract.CardPresenter) getPresenter()).load(0);
        }
    }


    public void onEventMainThread(MessageEvent2 event) {
        String msg = event.getMessage();
        // Reacts only to the PGC_SCROLL_TOP message whose data equals this page's category ename;
        // other pages ignore it.
        if ("PGC_SCROLL_TOP".equals(msg)&& event.getData().equals(category.ename)) {
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
            // If autoRefresh reports that it started, the load is triggered directly through
            // onRefresh.
            if (refreshLayout != null && refreshLayout.autoRefresh()) {
                onRefresh(refreshLayout);
            }
        }
    }

    public void onEventMainThread(EventNameData event) {
        // Does the same scroll-to-top and refresh as the handler above, but matches on the event
        // name instead of a message.
        if (event.eventName.equals(category.ename)) {
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
            if (refreshLayout != null && refreshLayout.autoRefresh()) {
                onRefresh(refreshLayout);
            }
        }
    }


    @Override
    protected void onVisible() {
        super.onVisible();
        // A click stat for the category is sent each time the page becomes visible, and
        // flushStatistic is called each time it is hidden.
        StatReporter.sendClickStat(appContext, category);
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        StatReporter.flushStatistic(appContext, category);
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base teardown runs, matching the registration made in onCreate.
        EventBusHelper.unregister(this);
        super.onDestroy();
    }
}
