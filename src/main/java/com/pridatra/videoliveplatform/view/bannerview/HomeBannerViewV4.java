/*
 * A home page banner that forwards host lifecycle and exposure callbacks to the inherited
 * exposureTracker, passing the current visibility and whether the hosting page is shown.
 */
package com.pridatra.videoliveplatform.view.bannerview;

import android.content.Context;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.mainpage.base.stat.StatExposable;
import com.pridatra.videoliveplatform.mainpage.base.stat.ViewStatManager;

/**
 * 首页广告View V4版
 */
public class HomeBannerViewV4 extends CommonItemBannerAdView implements StatExposable, ViewStatManager.OnViewVisibleListener {
    public HomeBannerViewV4(Context context) {
        this(context, null);
    }

    public HomeBannerViewV4(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeBannerViewV4(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void onResume() {
        // Visibility is recorded before the hint so that the check below sees both; the check runs
        // only once an ad list exists.
        exposureTracker.setVisibility(getVisibility());//内容是否可见
        exposureTracker.setVisibleHint(true);//Fragment是否可见
        if (adList != null) {
            exposureTracker.checkVisible();
        }
    }

    public void onPause() {
        exposureTracker.setVisibleHint(false);
        exposureTracker.setVisibility(getVisibility());
    }

    @Override
    public void startExposure() {
        // startExposure and stopExposure only toggle the tracker's attached flag; the visibility
        // checks happen in onResume and checkExposure.
        exposureTracker.setAttachedToWindow(true);
    }

    public void onStop() {
        exposureTracker.notifyIfVisibleHint();
    }

    @Override
    public void stopExposure() {
        exposureTracker.setAttachedToWindow(false);
    }

    @Override
    public void checkExposure() {
        if (adList != null) {
            // Passes this view so the tracker can inspect it along with the given visibility.
            exposureTracker.checkVisibleHint(getVisibility(), this);
        }
    }


}
