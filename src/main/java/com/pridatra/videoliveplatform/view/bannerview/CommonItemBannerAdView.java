/*
 * Reports an exposure for the ad currently shown in the banner. Attach, detach, visibility,
 * inflate and page-selection events are passed into a ViewStatManager. That manager is built with
 * this view as its OnViewVisibleListener, and it calls back onViewVisible. The callback then calls
 * expose, which calls responseShow on the ad at the current relative position of adList. Page
 * changes and the attach step ask the tracker to check again, so each newly shown ad can be
 * reported.
 */
package com.pridatra.videoliveplatform.view.bannerview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

import com.pridatra.videoliveplatform.mainpage.base.stat.StatExposable;
import com.pridatra.videoliveplatform.mainpage.base.stat.ViewStatManager;

public class CommonItemBannerAdView extends BannerViewV4 implements StatExposable, ViewStatManager.OnViewVisibleListener {

    /**
     * Built with this view as its argument, so the manager has the view to check and the listener
     * to call back through onViewVisible.
     */
    ViewStatManager exposureTracker = new ViewStatManager(this);

    public CommonItemBannerAdView(Context context) {
        this(context, null);
    }

    public CommonItemBannerAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonItemBannerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        // Runs before super.onAttachedToWindow, so the tracker is already marked attached when the
        // base class does its attach work.
        startExposure();
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Marks the tracker detached only after the base class has finished detaching.
        stopExposure();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        setAdVisibilityChanged(visibility);
    }

    public void setAdVisibilityChanged(int visibility) {
        if(exposureTracker != null) {
            exposureTracker.setVisibility(visibility);
        }
    }

    public void startExposure() {
        exposureTracker.setAttachedToWindow(true);
        // The immediate check happens only when the view is VISIBLE. Otherwise a later
        // onVisibilityChanged call, routed through setAdVisibilityChanged, updates the tracker.
        if (this.getVisibility() == VISIBLE) {
            exposureTracker.checkViewVisible(this);
        }
    }

    public void stopExposure() {
        exposureTracker.setAttachedToWindow(false);
    }

    @Override
    public void onViewVisible() {
        expose();
    }

    @Override
    public void expose() {
        if(exposureTracker != null && adList != null) {
            // getCurrentRelativeItem turns the pager position into an index into adList, so the
            // entity reported is the ad on screen, not a virtual page number.
            final BannerAdEntity bannerAdEntity = adList.get(getCurrentRelativeItem());
            bannerAdEntity.responseShow();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if(exposureTracker != null) {
            exposureTracker.setFinishedInflate(true);
        }
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // Rechecks after each page change, so the ad that just scrolled in can be reported.
        checkExposure();
    }

    public void checkExposure() {
        // No check is made until an ad list has been set.
        if(adList != null) {
            exposureTracker.checkVisibility(getVisibility(), this);
        }
    }
}
