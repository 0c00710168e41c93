package com.pridatra.videoliveplatform.view.home;

import android.app.Application;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.pridatra.videoliveplatform.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The home list's sticky layout: header, tab bar and pages. */
@RunWith(RobolectricTestRunner.class)
public class StickyNavLayoutTest {

    /** Once inflated, the pages fill the height below the tab bar and the header bounds the scroll. */
    @Test
    public void measuresItsHeaderTabsAndPages() {
        Application app = RuntimeEnvironment.getApplication();
        StickyNavLayout layout = new StickyNavLayout(app, null);
        layout.addView(new View(app), new LinearLayout.LayoutParams(480, 300));
        layout.addView(new View(app), new LinearLayout.LayoutParams(480, 100));
        ViewPager pager = new ViewPager(app);
        pager.setId(R.id.id_stickynavlayout_viewpager);
        layout.addView(pager, new LinearLayout.LayoutParams(480, 0));
        layout.onFinishInflate();
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        assertEquals(700, pager.getMeasuredHeight());
        layout.scrollTo(0, 1000);
        assertEquals(300, layout.getScrollY());
    }
}
