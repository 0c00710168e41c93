/*
 * An abstract LCE fragment for a home-page top tab that loads a CategoryList, keeps its list and
 * shows or hides the content layout depending on whether the list has entries. On view creation it
 * loads with action 0 only when no data is held yet. Any other action refreshes, and a stale
 * refresh triggers action 1. Errors reach the LCE error view only while no data is held, so a
 * failed refresh keeps the old list on screen.
 */
package com.pridatra.videoliveplatform.mainpage.base.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.mainpage.base.presenter.ListPresenter;
import com.pridatra.videoliveplatform.mainpage.base.data.model.CategoryList;
import com.pridatra.videoliveplatform.model.list.ColumnLiveItemInfoNew;

import java.util.List;

import tv.panda.core.mvp.model.ListModel2;
import tv.panda.core.mvp.view.list.ListView2;
import tv.panda.core.mvp.view.lce.MvpLceFragment;

/**
 * 首页顶部tab
 */
public abstract class BaseMainPageTabFragment<V extends View, CV extends ListView2<CategoryList>, PRE extends ListPresenter<CV>> extends MvpLceFragment<V, CV, PRE> implements ListView2<ListModel2> {

    protected List<ColumnLiveItemInfoNew.Data> dataList;
    protected ViewGroup contentLayout;

    @Override
    public void setListData(ListModel2 ld, int onRefresh) {
        // Casts to CategoryList, so the presenter must deliver that type.
        bindTabData((CategoryList) ld, onRefresh);
    }

    @Override
    protected void initViews(View mView) {
        // bindTabData needs contentLayout, so data must not arrive before initViews.
        contentLayout = (ViewGroup) mView.findViewById(R.id.layout_content);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isDataEmpty()) {
            loadData(0);
        }
    }


    @Override
    public void loadData(int actionId) {
        switch (actionId) {
            case 0:
                getPresenter().load(0);
                break;
            default:
                getPresenter().refresh(0);
                break;
        }
    }

    public void bindTabData(CategoryList categoryInfo, int actionId) {
        dataList = categoryInfo.list;
        // categoryInfo.list must be non-null. An empty list hides the content with INVISIBLE,
        // which keeps its space, and shows the empty state.
        if (categoryInfo.list.size() > 0) {
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.INVISIBLE);
            showEmpty();
        }
    }

    @Override
    public void showError(Throwable throwable, int actionId) {
        if (isDataEmpty()) {
            super.showError(throwable, actionId);
        }
    }

    @Override
    protected void onError4(Throwable e) {

    }

    @Override
    protected void onStaleRefresh() {
        super.onStaleRefresh();
        loadData(1);
    }

    private boolean isDataEmpty() {
        return dataList == null || dataList.size() == 0;
    }
}
