/*
 * A vertical LinearLayout that inflates a tab strip above a pager, then fills the pager from a
 * FollowPagerAdapter and links the tabs to it once setup is called. Every constructor runs init,
 * so the child views exist right after construction, but the pager has no adapter until setup.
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

public class FollowContentLayout extends LinearLayout {

    private FollowPagerAdapter adapter;
    private PagerSlidingTabStrip tabStrip;
    private FixedViewPager viewPager;

    public FollowContentLayout(Context context) {
        super(context);
        init();
    }

    public FollowContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FollowContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FollowContentLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Inflating with this view as the root attaches the layout's children here, which is why the
     * findViewById calls below can find them.
     */
    private void init(){
        setOrientation(LinearLayout.VERTICAL);

        inflate(getContext(), R.layout.layout_follow_content, this);

        tabStrip = (PagerSlidingTabStrip)findViewById(R.id.slidingTabs);
        tabStrip.setTextColorDrawableResource(R.drawable.sliding_tab_text_color_red_1);
        tabStrip.setTextSize(DensityUtil.dpToPx(this.getContext(), 15.0F));

        viewPager = (FixedViewPager)findViewById(R.id.viewPager);
    }

    /**
     * Each call builds a new adapter from this layout and fm and replaces any earlier one. The
     * strip is linked only after the pager has its adapter, so the strip can read the pages from
     * it.
     */
    public void setup(ak fm) {
        adapter = new FollowPagerAdapter(this, fm);
        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager);
    }
}
