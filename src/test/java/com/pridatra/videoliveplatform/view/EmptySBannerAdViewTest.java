package com.pridatra.videoliveplatform.view;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The banner's empty stand-in lays out. */
@RunWith(RobolectricTestRunner.class)
public class EmptySBannerAdViewTest {

    /** Without a banner it measures as with a gone one: the given width, no height. */
    @Test
    public void measuresWithoutABanner() {
        EmptySBannerAdView view = new EmptySBannerAdView(RuntimeEnvironment.getApplication(), null);
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        assertEquals(480, view.getMeasuredWidth());
        assertEquals(0, view.getMeasuredHeight());
    }
}
