/*
 * Shows the items of one PGC card in a two-column grid with pull-to-refresh. The card id comes
 * from the arguments that newInstance sets, and it keys the presenter. Results reach showSubList
 * through setListData and replace the adapter's data, while errors go to showError. Unlike the
 * live page, this fragment loads every time its view is created.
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
import com.pridatra.videoliveplatform.mainpage.tabs.pgc.contract.PgcItemContract;
import com.pridatra.videoliveplatform.mainpage.tabs.pgc.adapter.PgcSubListAdapter;
import com.pridatra.videoliveplatform.mainpage.tabs.pgc.presenter.PgcDataFetcher;
import com.pridatra.videoliveplatform.mainpage.tabs.pgc.data.entity.PgcDataList;
import com.pridatra.videoliveplatform.view.decoration.BannerSpacingDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import tv.panda.core.mvp.model.ListModel2;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.lce.MvpLceListFragment;

public class PgcSubListFragment extends MvpLceListFragment implements PgcItemContract.ItemView, OnRefreshListener {
    /**
     * Filled in onCreate from the cardid argument that newInstance stores.
     */
    private String cardId;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    @Override
    public MvpPresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    public void setListData(ListModel2 listData, int loadEvent) {
        showSubList((PgcDataList) listData, loadEvent);
    }

    public static PgcSubListFragment newInstance(String cardid) {
        PgcSubListFragment fragment = new PgcSubListFragment();
        Bundle args = new Bundle();
        args.putString("cardid", cardid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cardId = getArguments().getString("cardid");
    }


    public PgcItemContract.ItemPresenter buildPresenter() {
        // Uses cardId as it stands when the presenter is created.
        return new PgcDataFetcher(appContext, cardId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pgc_sub_live;
    }

    @Override
    protected void initViews(View rootView) {
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_list);
        bindTopShadow(recyclerView, rootView.findViewById(R.id.top_shadow));
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // Grid spacing in pixels comes from the home_gridview_space dimension and is applied
        // through BannerSpacingDecoration.
        int spacing = getContext().getResources().getDimensionPixelSize(R.dimen.home_gridview_space);
        RecyclerView.ItemDecoration decor = new BannerSpacingDecoration(spacing);
        recyclerView.addItemDecoration(decor);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads on every view creation, even when the adapter already holds items.
        loadData(0);
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new PgcSubListAdapter(appContext.getImageService());
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadData(1);
    }


    @Override
    protected void onRetry() {
        // A retry starts over with a plain load rather than a refresh.
        loadData(0);
    }

    @Override
    public void loadData(int loadEvent) {
        // 0 is the first load, 1 a refresh from pull-to-refresh and 2 a load more. Any other value
        // falls back to refresh, so 3, for example, refreshes.
        switch (loadEvent) {
            case 0:
                ((PgcItemContract.ItemPresenter) getPresenter()).load(0);
                break;
            case 1:
                ((PgcItemContract.ItemPresenter) getPresenter()).refresh(0);
                break;
            case 2:
                ((PgcItemContract.ItemPresenter) getPresenter()).loadMore(0);
                break;
            default:
                ((PgcItemContract.ItemPresenter) getPresenter()).refresh(0);
                break;
        }
    }


    public void showSubList(PgcDataList data, int loadEvent) {
        // Success stops the refresh animation and enables pull-to-refresh again.
        refreshLayout.finishRefresh();
        refreshLayout.setEnableRefresh(true);
        // The new list replaces whatever the adapter showed, so a refresh result is not appended
        // to the old items.
        adapter.setNewData(data.list);
    }

    @Override
    public void showError(Throwable e, int loadEvent) {
        super.showError(e, loadEvent);
        refreshLayout.finishRefresh();
        // After an error, pull-to-refresh stays enabled only while the inherited loadingMore flag
        // is true.
        refreshLayout.setEnableRefresh(loadingMore);
    }
}
