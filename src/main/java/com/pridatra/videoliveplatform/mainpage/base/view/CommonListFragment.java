/*
 * Runs a paged list: a presenter is driven through three load events and its results are applied
 * to a BaseQuickAdapter. loadData turns event 0 (initial), 1 (pull-to-refresh) and 2 (load more)
 * into load, refresh or loadMore calls with pageIndex. setListData then receives the result under
 * the same event number, and onError steps pageIndex back after a failed page. onShow and onHide
 * fire from setUserVisibleHint, and also from onResume and onPause while the page is the visible
 * one.
 */
package com.pridatra.videoliveplatform.mainpage.base.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pridatra.videoliveplatform.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import tv.panda.core.mvp.model.ListModel2;
import tv.panda.core.mvp.presenter.ListPresenter;
import tv.panda.core.mvp.view.list.ListView2;
import tv.panda.core.mvp.view.lce.MvpLceListFragment;

public abstract class CommonListFragment<T extends ListModel2, V extends ListView2<T>, P extends ListPresenter<T, V>>
        extends MvpLceListFragment<V, P>
        implements
        BaseQuickAdapter.RequestLoadMoreListener,
        OnRefreshListener,
        ListView2<T> {

    protected RecyclerView recyclerView;
    protected SmartRefreshLayout refreshLayout;

    /**
     * Page numbers start at 1; initial load and refresh reset it to 1, and each load more
     * increments it.
     */
    protected int pageIndex = 1;

    @Override
    protected void initViews(View rootView) {
        // The refresh layout is optional and is null-checked everywhere, while the recycler view
        // is used without a check.
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(this);
        }
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setAdapter(adapter);
        // Makes the adapter call onLoadMoreRequested when the list is scrolled to its end.
        adapter.setOnLoadMoreListener(this, recyclerView);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads only when the adapter holds no data, so a view recreated over existing data does
        // not fetch it again.
        loadIfEmpty();
    }

    protected void loadIfEmpty() {
        if (adapter.getData().isEmpty()) {
            loadData(0);
        }
    }

    protected abstract RecyclerView.LayoutManager createLayoutManager();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_list;
    }

    @Override
    public void setListData(T data, int loadEvent) {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.setEnableRefresh(true);
        }
        // Initial and refresh results replace the list, or fall back to resetList when they are
        // empty or null; a load-more result is appended.
        switch (loadEvent) {
            case 0:
                if (data.getListData() == null || data.getListData().isEmpty()) {
                    resetList();
                } else {
                    adapter.setNewData(data.getListData());
                }
                break;
            case 1:
                if (data.getListData() == null || data.getListData().isEmpty()) {
                    resetList();
                } else {
                    adapter.setNewData(data.getListData());
                }
                break;
            case 2:
                if (data.getListData() != null) {
                    adapter.addData(data.getListData());
                }
                break;
            default:
                break;
        }
        // A non-empty page lets load more continue, while an empty or null page ends it; for
        // example, page 3 returning no items stops any further requests.
        if (data.getListData() != null && data.getListData().size() > 0) {
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadData(1);
    }

    @Override
    public void onLoadMoreRequested() {
        loadData(2);
    }

    @Override
    public void loadData(int loadEvent) {
        switch (loadEvent) {
            case 0:
                pageIndex = 1;
                getPresenter().load(pageIndex);
                break;
            case 1:
                pageIndex = 1;
                getPresenter().refresh(pageIndex);
                break;
            case 2:
                pageIndex++;
                getPresenter().loadMore(pageIndex);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onError(Throwable e) {
        super.onError(e);
        // Undoes the increment made by a failed load more, so the next request asks for the same
        // page again: at page 2 a load more asks for 3, fails, and pageIndex goes back to 2.
        if (pageIndex > 1) {
            pageIndex--;
        }
    }

    @Override
    public void showError(Throwable e, int loadEvent) {
        super.showError(e, loadEvent);
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.setEnableRefresh(loadingMore);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the view exists the hint is only stored; onResume applies it later.
        if (viewCreated) {
            if (isVisibleToUser) {
                onShow();
            } else {
                onHide();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lifecycle changes count only for the page the user is looking at, so hidden pages in a
        // pager get no onShow or onHide from resume or pause.
        if (getUserVisibleHint()) {
            onShow();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            onHide();
        }
    }

    /** The page has come into the user's view. */
    protected void onShow() {
    }

    /** The page has left the user's view. */
    protected void onHide() {
    }

    protected void scrollToTopAndRefresh() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
        if (refreshLayout != null) {
            // The list scrolls to the top either way; the refresh runs only when refreshLayout.autoRefresh()
            // returns true.
            if (refreshLayout.autoRefresh()) {
                onRefresh(refreshLayout);
            }
        }
    }
}
