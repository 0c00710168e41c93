/*
 * Shows the activities as a vertical list with inset dividers. Loading, refresh and load-more come
 * from CommonListFragment and the presenter it builds. This class supplies the presenter, the
 * layout, the divider decoration, the row adapter and the layout manager. Each row is bound by
 * handing its ActivityInfo to the ActivityItemLayout found inside the row view.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.home.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.mainpage.base.view.CommonListFragment;
import com.pridatra.videoliveplatform.mainpage.tabs.home.data.model.ActivitiesItemList;
import com.pridatra.videoliveplatform.mainpage.tabs.home.data.model.ActivityInfo;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.pridatra.videoliveplatform.mainpage.tabs.home.presenter.ActivitiesPresenter;

import tv.panda.core.mvp.presenter.ListPresenter;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.list.ListView2;
import tv.panda.uikit.views.decoration.DrawableDivider;
import tv.panda.utils.DisplayUtils;

/**
 * The fragment is itself the ListView2 the presenter reports to, and its own refresh and load-more
 * listeners.
 */
public class ActivitiesListFragment extends CommonListFragment<ActivitiesItemList, ListView2<ActivitiesItemList>, ListPresenter<ActivitiesItemList, ListView2<ActivitiesItemList>>> implements BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener, ListView2<ActivitiesItemList> {

    @Override
    public ListPresenter<ActivitiesItemList, ListView2<ActivitiesItemList>> createPresenter() {
        // Delegates to newPresenter, so the presenter type can be changed in one place.
        return newPresenter();
    }

    public static ActivitiesListFragment newInstance() {
        ActivitiesListFragment fragment = new ActivitiesListFragment();
        return fragment;
    }

    public ListPresenter<ActivitiesItemList, ListView2<ActivitiesItemList>> newPresenter() {
        // Built with the fragment's application context, appContext, which comes from the base
        // class.
        return new ActivitiesPresenter(appContext);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_activities_list;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        // 15dp converted to pixels for this screen's density, used as both the left and right
        // inset of each divider.
        int padding = DisplayUtils.dp2px(activity, 15.0F);
        recyclerView.addItemDecoration(new DrawableDivider(getContext(), R.drawable.line_divider2, padding, padding));
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // Starts with a null data list; rows are filled in as the list base class gives it data.
        return new BaseQuickAdapter(R.layout.layout_activity_item, null) {

            @Override
            protected void convert(BaseViewHolder holder, Object o) {
                // Each item is cast to ActivityInfo even though the list is typed as
                // ActivitiesItemList. Any other item type throws ClassCastException here.
                bindItem(holder, (ActivityInfo) o);
            }

            protected void bindItem(BaseViewHolder helper, ActivityInfo item) {
                // The row layout, layout_activity_item, must hold an ActivityItemLayout with this
                // id, or the cast fails.
                ActivityItemLayout layout = (ActivityItemLayout) helper.getView(R.id.layout_activity_item);
                layout.bind(item);
            }
        };

    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // The final false keeps the normal order, with the first item at the top.
        return new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
    }
}
