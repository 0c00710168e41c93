/*
 * Top-level PGC screen. A presenter fetches the tab navigation list, setListData passes it to
 * showTabs, and setupTabs builds one pager page per nav item, links the tab strip to the pager and
 * selects a default page. items keeps the current nav entries so a tab click can be reported with
 * the clicked entry's ename.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.pgc.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.mainpage.tabs.pgc.adapter.PgcFragmentAdapter;
import com.pridatra.videoliveplatform.mainpage.tabs.pgc.data.entity.PgcTabNavList;
import com.pridatra.videoliveplatform.mainpage.tabs.pgc.presenter.PgcNavFetcher;
import com.pridatra.videoliveplatform.model.RbiCode;
import com.pridatra.videoliveplatform.model.list.ColumnLiveItemInfoNew;

import java.util.ArrayList;
import java.util.List;

import tv.panda.core.mvp.model.ListModel2;
import tv.panda.core.mvp.presenter.ListPresenter;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.list.ListView2;
import tv.panda.core.mvp.view.lce.MvpLceFragment;
import com.pridatra.videoliveplatform.view.FixedViewPager;
import tv.panda.uikit.views.smarttab.SmartTabLayout;
import tv.panda.videoliveplatform.AppServices;

public class PgcFragment extends MvpLceFragment implements ListView2<ListModel2> {
    private FixedViewPager viewPager;
    private SmartTabLayout tabLayout;
    private PgcFragmentAdapter adapter;
    /**
     * Set only by setupTabs with a non-empty list; it stays null until the first successful load.
     */
    private List<ColumnLiveItemInfoNew.Data> items;

    @Override
    public MvpPresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    public void setListData(ListModel2 listData, int loadEvent) {
        showTabs((PgcTabNavList) listData, loadEvent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pgc;
    }

    @Override
    protected void initViews(View rootView) {
        viewPager = (FixedViewPager) rootView.findViewById(R.id.layout_content);
        tabLayout = (SmartTabLayout) rootView.findViewById(R.id.pgc_tabs);
        tabLayout.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                // Ignores clicks that arrive before any tabs are set up, or with a position past
                // the end of the list.
                if (items != null && position < items.size()) {
                    AppServices pandaApp = (AppServices) getContext().getApplicationContext();
                    pandaApp.getStatisticService().sendEventStat(pandaApp, items.get(position).ename, RbiCode.ACTION_PGC_NAV_CLICK);
                }
            }
        });
    }


    public ListPresenter<PgcTabNavList, ListView2<PgcTabNavList>> buildPresenter() {
        return new PgcNavFetcher<>(appContext);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData(0);
    }

    /**
     * The load event is ignored: every call, including the first one from onViewCreated, asks the
     * presenter for a plain load.
     */
    @Override
    public void loadData(int loadEvent) {
        ((ListPresenter) getPresenter()).load(0);
    }

    @Override
    protected void onError4(Throwable ex) {

    }

    public void showTabs(PgcTabNavList data, int loadEvent) {
        // Copies each NavInfo into a list of the base item type that the adapter takes; the list's
        // capacity comes from getCount.
        List<ColumnLiveItemInfoNew.Data> list = new ArrayList<>(data.getCount());
        for(PgcTabNavList.NavInfo cate : data.navList){
            list.add(cate);
        }
        setupTabs(getChildFragmentManager(), list);
    }

    public void setupTabs(FragmentManager mgr, List<ColumnLiveItemInfoNew.Data> list) {
        // A null or empty list leaves the pager, the tabs and items as they were.
        if (list != null && list.size() > 0) {
            items = list;
            adapter = new PgcFragmentAdapter(mgr, list);
            viewPager.setAdapter(adapter);
            tabLayout.setViewPager(viewPager);
            // The index from getDefaultPage is applied only when it is below the adapter's page
            // count, so an out-of-range value leaves the pager on its current page.
            int defaultPage = ColumnLiveItemInfoNew.getDefaultPage(list, 0);
            if (defaultPage < adapter.getCount()) {
                viewPager.setCurrentItem(defaultPage);
            }
        }

    }


}
