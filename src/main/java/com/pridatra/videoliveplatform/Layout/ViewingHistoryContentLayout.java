/*
 * A vertical LinearLayout with a tab strip over a pager whose pages come from a
 * ViewingHistoryPagerAdapter built in setup. Every constructor runs init, so the child views are
 * found at construction, while the pager stays empty until setup is called.
 */
package com.pridatra.videoliveplatform.Layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.ak;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.pridatra.videolivecore.util.DensityUtil;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.view.FixedViewPager;
import com.pridatra.videoliveplatform.view.PagerSlidingTabStrip;

public class ViewingHistoryContentLayout extends LinearLayout {

    private ViewingHistoryPagerAdapter adapter;
    private PagerSlidingTabStrip tabStrip;
    private FixedViewPager viewPager;

    public ViewingHistoryContentLayout(Context context) {
        super(context);
        init();
    }

    public ViewingHistoryContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewingHistoryContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ViewingHistoryContentLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * The layout is inflated into this view before the lookups because findViewById only searches
     * attached children. The tab text gets a red color selector and a size of 15.0F passed through
     * DensityUtil.dpToPx.
     */
    private void init(){
        setOrientation(LinearLayout.VERTICAL);

        inflate(getContext(), R.layout.layout_viewing_history_content, this);

        tabStrip = (PagerSlidingTabStrip)findViewById(R.id.slidingTabs);
        tabStrip.setTextColorDrawableResource(R.drawable.sliding_tab_text_color_red_1);
        tabStrip.setTextSize(DensityUtil.dpToPx(this.getContext(), 15.0F));

        viewPager = (FixedViewPager)findViewById(R.id.viewPager);
    }

    /**
     * Each call replaces any earlier adapter. The tab strip is linked only after the pager has its
     * adapter.
     */
    public void setup(ak fm) {
        adapter = new ViewingHistoryPagerAdapter(this, fm);
        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager);
    }
}
