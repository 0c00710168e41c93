/*
 * Uses the same tab-and-pager layout as the fun section, but with GAME column pages and its own
 * layout ids. setData binds the adapter and then picks the page: a pending id from selectTab if it
 * resolves, otherwise the data's default page. The chosen page is applied only when it is below
 * the page count. selectTab jumps at once when an adapter exists, and scrollToTop posts a
 * scroll-to-top FragmentEvent for the current page.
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

public class GameContentLayout extends LinearLayout {
    private Context context;
    private SmartTabLayout tabLayout;
    private FixedViewPager viewPager;

    private ColumnPagerAdapter adapter;
    private String pendingTabId;

    public GameContentLayout(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public GameContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public GameContentLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    @TargetApi(21)
    public GameContentLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        this.context = context;
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.layout_game_content_internal, this);

        tabLayout = (SmartTabLayout) findViewById(R.id.game_tabs);
        viewPager = (FixedViewPager) findViewById(R.id.game_pager);
    }

    public void setData(q fragmentManager, List<ColumnLiveItemInfoNew.Data> data) {
        if (data != null && data.size() > 0) {
            adapter = new ColumnPagerAdapter(fragmentManager, data, ColumnType.Kind.GAME);
            viewPager.setAdapter(adapter);
            tabLayout.setViewPager(viewPager);

            // The default page is computed first, so both a missing pending id and one that does
            // not resolve fall back to it.
            int defaultPage = ColumnLiveItemInfoNew.getDefaultPage(data, 0);
            int item = defaultPage;

            if (!TextUtils.isEmpty(pendingTabId)) {
                item = adapter.getPosition(pendingTabId);
                // For example, a pending id the adapter does not know gives -1, which is replaced
                // with the default page.
                if (item < 0)
                    item = defaultPage;
                pendingTabId = null;
            }

            // The bound check applies to both the pending choice and the default choice.
            if (item < adapter.getCount()) {
                viewPager.setCurrentItem(item);
            }
        }
    }

    public void selectTab(String url) {
        if (adapter != null) {
            int item = adapter.getPosition(url);
            // Negative positions from unknown ids are ignored, and nothing is stored for them.
            if (item >= 0) {
                viewPager.setCurrentItem(item);
            }
        } else {
            // Stored until the first setData, which applies it and then clears it.
            pendingTabId = url;
        }
    }


    /**
     * 返回到顶部
     */
    public void scrollToTop() {
        if (adapter != null) {
            // 获取当前为几页
            int item = viewPager.getCurrentItem();
            String ft = adapter.getScrollTopTag(item);
            // Nothing is posted when the current page has no scroll-to-top tag.
            if (ft != null) {
                EventBus.getDefault().post(new FragmentEvent("YL_SCROLL_TOP", ft));
            }
        }
    }
}
