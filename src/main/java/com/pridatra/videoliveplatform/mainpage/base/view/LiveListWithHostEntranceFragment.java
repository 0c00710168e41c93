/*
 * Adds a category and a host entrance view to the paged list. The category comes from the "cate"
 * argument in onCreate. When the view is built, the entrance view (if the layout has one) follows
 * the list's scrolling and is bound through handleLiveSwitch from loadInitialData. Showing the
 * page sends a click stat, and hiding it flushes statistics for the category.
 */
package com.pridatra.videoliveplatform.mainpage.base.view;

import android.os.Bundle;
import android.view.View;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.mainpage.base.data.model.Category;
import com.pridatra.videoliveplatform.mainpage.base.stat.StatReporter;
import com.pridatra.videoliveplatform.view.broadcast.BroadcastEntrance;
import com.pridatra.videoliveplatform.view.broadcast.BroadcastEntranceItemView;

import tv.panda.core.mvp.model.ListModel2;
import tv.panda.core.mvp.presenter.ListPresenter;
import tv.panda.core.mvp.view.list.ListView2;

public abstract class LiveListWithHostEntranceFragment<T extends ListModel2, V extends ListView2<T>, P extends ListPresenter<T, V>>  extends CommonListFragment<T, V, P>{
    protected BroadcastEntranceItemView hostEntranceView;
    /**
     * Starts as an empty Category and is replaced only when the arguments hold a non-null "cate".
     */
    protected Category category = new Category();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_with_host_enterance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Category cate = (Category) getArguments().getSerializable("cate");
            if (cate != null) {
                category = cate;
            }
        }
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        hostEntranceView = findHostEntranceView(rootView);
        // Without an entrance view in the layout, no scroll listener is added and loadInitialData
        // is not run from here.
        if (hostEntranceView != null) {
            recyclerView.addOnScrollListener(hostEntranceView.getOnScrollListener());
            loadInitialData();
        }
    }

    /**
     * Overridable, so a subclass can return a different entrance view from its own layout.
     */
    protected BroadcastEntranceItemView findHostEntranceView(View rootView) {
        return (BroadcastEntranceItemView) rootView.findViewById(R.id.biv_broadcast_entrance);
    }

    protected void loadInitialData() {
        if (category != null) {
            handleLiveSwitch(category.liveswitch, category.ctype, category.ename, category.tab, false);
        }
    }

    /**
     * Final, so every caller binds through BroadcastEntrance with the current activity and this
     * fragment's entrance view; the boolean result is whatever BroadcastEntrance reports.
     */
    protected final boolean handleLiveSwitch(String liveSwitch, String typeName, String ename, String tab, boolean inSublive) {
        return BroadcastEntrance.bindEntranceItem(getActivity(), hostEntranceView, liveSwitch, typeName, ename, tab, inSublive);
    }

    @Override
    protected void onShow() {
        super.onShow();
        StatReporter.sendClickStat(appContext, category);
    }

    @Override
    protected void onHide() {
        super.onHide();
        StatReporter.flushStatistic(appContext, category);
    }
}
