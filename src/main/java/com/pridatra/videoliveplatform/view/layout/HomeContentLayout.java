/*
 * Tabbed container for the home screen: it inflates a tab strip and a pager, and setup fills them
 * with one fragment page per category entry. The tab view variant depends on the page count. The
 * pager opens on the list's default page when that index exists. setUserVisibleHint forwards
 * visibility changes as an EventBus event tagged with the current page's ename.
 */
package com.pridatra.videoliveplatform.view.layout;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.adapter.FragmentCategoryAdapter;
import com.pridatra.videoliveplatform.adapter.FragmentDefine;
import com.pridatra.videoliveplatform.model.list.ColumnLiveItemInfoNew;

import de.greenrobot.event.EventBus;

import java.util.List;

import com.pridatra.videoliveplatform.view.FixedViewPager;
import tv.panda.uikit.views.smarttab.SmartTabLayout;
import tv.panda.videoliveplatform.event.MessageEvent2;

/**
 * 首页分页布局
 */
public class HomeContentLayout extends LinearLayout {
    private Context context;

    private SmartTabLayout tabLayout;
    private FixedViewPager viewPager;

    private FragmentCategoryAdapter adapter;

    public HomeContentLayout(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public HomeContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public HomeContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.layout_home_content_internal, this);
        tabLayout = (SmartTabLayout) findViewById(R.id.home_tabs);
        viewPager = (FixedViewPager) findViewById(R.id.home_pager);
    }

    /**
     * A null or empty list does nothing, leaving any previous adapter in place. getDefaultPage
     * gets 0 as its fallback, and an index not below the page count leaves the pager on the page
     * it chose when the adapter was set.
     */
    public void setup(FragmentManager mgr, List<ColumnLiveItemInfoNew.Data> list) {
        if (list != null && list.size() > 0) {
            adapter = new FragmentCategoryAdapter(mgr, list, FragmentDefine.FRAGMENT_TYPE.HOME);
            viewPager.setAdapter(adapter);
            // The tab view resource is chosen before the strip is attached to the pager.
            configureTabs();
            tabLayout.setViewPager(viewPager);
            int defaultPage = ColumnLiveItemInfoNew.getDefaultPage(list, 0);
            if (defaultPage < adapter.getCount()) {
                viewPager.setCurrentItem(defaultPage);
            }
        }
    }

    /**
     * Posts nothing before setup has created an adapter or when the current page has no ename.
     */
    public void setUserVisibleHint(boolean isVisibleToUser){
        if(null != adapter){
            int pos = viewPager.getCurrentItem();
            String ename = adapter.getEname(pos);
            if(null != ename){
                EventBus.getDefault().post(new MessageEvent2("HOME_FRAGMENT_VISIBLEHINT", ename, isVisibleToUser));
            }
        }
    }

    private void configureTabs() {
        if (tabLayout != null && adapter != null) {
            // More than three pages use the plain tab view and three or fewer the margin variant;
            // e.g. 4 pages pick layout_tab_text, 3 pick layout_tab_text_margin_x.
            if (adapter.getCount() > 3) {
                tabLayout.setCustomTabView(R.layout.layout_tab_text, R.id.custom_text);
            } else {
                tabLayout.setCustomTabView(R.layout.layout_tab_text_margin_x, R.id.custom_text);
            }
        }
    }
}
