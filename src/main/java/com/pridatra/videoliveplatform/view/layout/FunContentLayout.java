/*
 * Hosts a tab strip and a pager of FUN-kind column pages built from a list of column data. setData
 * creates the adapter and binds the tabs to the pager. selectTab jumps to the page found by id,
 * or, before any data arrives, stores the id so setData can apply it once. scrollToTop and
 * setUserVisibleHint post FragmentEvent messages on the default EventBus carrying the current
 * page's tag, so that page's fragment can respond.
 */
package com.pridatra.videoliveplatform.view.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v4.app.q;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import de.greenrobot.event.EventBus;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.adapter.ColumnPagerAdapter;
import com.pridatra.videoliveplatform.adapter.ColumnType;
import com.pridatra.videoliveplatform.model.list.ColumnLiveItemInfoNew;

import java.util.List;

import com.pridatra.videoliveplatform.view.FixedViewPager;
import tv.panda.uikit.views.smarttab.SmartTabLayout;
import tv.panda.videoliveplatform.event.FragmentEvent;

public class FunContentLayout extends LinearLayout {
    private Context context;
    private SmartTabLayout tabLayout;
    private FixedViewPager viewPager;

    private ColumnPagerAdapter adapter;
    private String pendingTabId;

    public FunContentLayout(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public FunContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public FunContentLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    @TargetApi(21)
    public FunContentLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        this.context = context;
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        // The internal layout is inflated into this view, so the tab and pager lookups below
        // search its children.
        inflate(getContext(), R.layout.layout_fun_content_internal, this);

        tabLayout = (SmartTabLayout) findViewById(R.id.fun_tabs);
        viewPager = (FixedViewPager) findViewById(R.id.fun_pager);
    }

    public void setData(q fragmentManager, List<ColumnLiveItemInfoNew.Data> data) {
        // Null or empty data leaves the existing adapter, if there is one, in place.
        if (data != null && data.size() > 0) {
            adapter = new ColumnPagerAdapter(fragmentManager, data, ColumnType.Kind.FUN);
            viewPager.setAdapter(adapter);
            tabLayout.setViewPager(viewPager);

            // -1 means no pending tab has matched.
            int item = -1;
            if (!TextUtils.isEmpty(pendingTabId)) {
                item = adapter.getPosition(pendingTabId);
                // Cleared after one use, so a later setData does not jump to the same tab again.
                pendingTabId = null;
            }

            if (item >= 0) {
                viewPager.setCurrentItem(item);
            } else {
                // When no pending tab matched, the default page from the data is used, but only if
                // it is below the page count.
                item = ColumnLiveItemInfoNew.getDefaultPage(data, 0);
                if (item < adapter.getCount()) {
                    viewPager.setCurrentItem(item);
                }
            }
        }
    }

    public void selectTab(String url) {
        if (adapter != null) {
            // An unknown id gives a negative position and is ignored here, and nothing is stored.
            int item = adapter.getPosition(url);
            if (item >= 0) {
                viewPager.setCurrentPage(item, false);
            }
        } else {
            // Before the first setData, the id is kept and applied there; a later call overwrites
            // an earlier one.
            pendingTabId = url;
        }
    }


    /**
     * 返回到顶部
     */
    public void scrollToTop() {
        if (adapter != null) {
            //当前为第几页
            int item = viewPager.getCurrentItem();
            //当前页的fragment标记
            String ft = adapter.getScrollTopTag(item);
            // Nothing is posted when there is no adapter or the current page has no scroll-to-top
            // tag.
            if (ft != null) {
                EventBus.getDefault().post(new FragmentEvent("YL_SCROLL_TOP", ft));
            }
        }
    }

    public void setUserVisibleHint(boolean hint){
        if (adapter != null) {
            //当前为第几页
            int item = viewPager.getCurrentItem();
            //当前页的fragment标记
            String ft = adapter.getVisibleHintTag(item);
            if (ft != null) {
                // The hint value travels with the event to the page named by the tag.
                EventBus.getDefault().post(new FragmentEvent("FUN_FRAGMENT_VISIBLEHINT", ft,hint));
            }
        }

    }


}
