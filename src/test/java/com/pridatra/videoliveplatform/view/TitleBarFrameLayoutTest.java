package com.pridatra.videoliveplatform.view;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The status bar's stand-in takes the status bar's height. */
@RunWith(RobolectricTestRunner.class)
public class TitleBarFrameLayoutTest {

    /** Its width is the size the parent offers, without the spec's mode. */
    @Test
    public void takesTheOfferedWidth() {
        TitleBarFrameLayout view = new TitleBarFrameLayout(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        assertTrue(view.getMeasuredHeight() > 0);
        assertEquals(480, view.getMeasuredWidthAndState());
    }
}
