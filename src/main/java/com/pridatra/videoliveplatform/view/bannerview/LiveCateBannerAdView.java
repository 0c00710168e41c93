/*
 * A category-page banner that reports lifecycle and visibility changes to the inherited
 * exposureTracker.
 */
package com.pridatra.videoliveplatform.view.bannerview;

import android.content.Context;
import android.util.AttributeSet;

public class LiveCateBannerAdView extends CommonItemBannerAdView {

    public LiveCateBannerAdView(Context context) {
        super(context);
    }

    public LiveCateBannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveCateBannerAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void onResume() {
        exposureTracker.setVisibility(getVisibility());//内容是否可见
        exposureTracker.setVisibleHint(true);//Fragment是否可见
        if (adList != null) {
            exposureTracker.checkVisible();
        }
    }

    public void onAttach() {
        // Lets the tracker inspect this view when the host attaches it.
        exposureTracker.checkViewVisible(this);
    }

    @Override
    public void setVisibility(int visibility) {
        // The tracker is called after the base class applies the new visibility, so each show or
        // hide gives it a chance to report.
        super.setVisibility(visibility);
        exposureTracker.checkShownAfterHint();
    }

    public void onPause() {
        exposureTracker.setVisibleHint(false);
        exposureTracker.setVisibility(getVisibility());
    }

}
