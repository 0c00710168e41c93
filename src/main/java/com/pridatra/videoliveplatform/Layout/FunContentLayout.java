/*
 * A vertical LinearLayout with a tab strip over a pager whose pages come from the column list
 * passed to setup. scrollToTop asks the adapter for the tag of the page now showing and passes it
 * in a YL_SCROLL_TOP EventMessage, so the message identifies that one page. Until setup succeeds
 * the adapter is null and scrollToTop does nothing.
 */
package com.pridatra.videoliveplatform.Layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.ak;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.pridatra.videolivecore.data.ColumnLiveItemInfo;
import com.pridatra.videolivecore.event.EventMessage;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.view.FixedViewPager;
import com.pridatra.videoliveplatform.view.PagerSlidingTabStrip;

import java.util.List;

public class FunContentLayout extends LinearLayout {

    private FunPagerAdapter adapter;
    private PagerSlidingTabStrip tabStrip;
    private FixedViewPager viewPager;

    public FunContentLayout(Context context) {
        super(context);
        init();
    }

    public FunContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FunContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FunContentLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init(){
        setOrientation(LinearLayout.VERTICAL);

        inflate(getContext(), R.layout.layout_fun_content, this);

        tabStrip = (PagerSlidingTabStrip)findViewById(R.id.slidingTabs);
        tabStrip.setTextColorDrawableResource(R.drawable.sliding_tab_text_color_green_1);

        viewPager = (FixedViewPager)findViewById(R.id.viewPager);
    }

    /**
     * Does nothing if setup has not built an adapter or if the current page has no tag. For
     * example, with page 2 showing, getPageTag(2) gives the tag that goes into the message.
     */
    public void scrollToTop(){

        if(adapter != null) {
            int num = viewPager.getCurrentItem();
            String tag = adapter.getPageTag(num);

            if(tag != null){
                a.a.a.c_2.a()
                        .d(new EventMessage("YL_SCROLL_TOP", tag));
            }
        }
    }

    public void setup(ak fm, List<ColumnLiveItemInfo.Data> list) {

        // A null or empty list returns early without touching the current adapter. Any adapter
        // from an earlier successful call stays in place, so scrollToTop keeps using it.
        if(list==null || list.size()<=0){
            return;
        }

        adapter = new FunPagerAdapter(this,fm, list);
        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager);
    }
}
