/*
 * Hosts one Melronia banner in a frame sized by aspect ratio. A caller sets padding, then calls
 * setAdBanner, which tears the banner down when the switch is off or otherwise requests one banner
 * sized to the screen width minus horizontal padding. The banner joins the view only when the SDK
 * reports it shown. Attach and detach forward resume and pause to it, and show and click events
 * are sent as statistics through the application's services.
 */
package com.pridatra.videoliveplatform.mainpage.base.view.ad;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.config.SdkSwitches;
import com.melronia.cnad.sdk.Banner;
import com.melronia.cnad.sdk.BannerListener;

import tv.panda.uikit.views.ratiolayout.RatioDatumMode;
import tv.panda.uikit.views.ratiolayout.layout.RatioFrameLayout;
import tv.panda.videoliveplatform.AppServices;

/**
 * 帕睿（Melronia）广告位
 */
public class PrAdView extends RatioFrameLayout implements BannerListener {
    Banner banner;
    private String adPlaceId = "2694";

    int adWidth;
    int adHeight;
    int paddingLeft;
    int paddingRight;
    int paddingTop;
    int paddingBottom;

    public PrAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PrAdView(@NonNull Context context) {
        this(context, null);
    }

    public PrAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only stored here: setAdBanner subtracts left and right from the banner width and onAdShow
     * applies all four, so call this before setAdBanner.
     */
    public void setAdPadding(int paddingLeft, int paddingRight, int paddingTop, int paddingBottom) {
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        this.paddingTop = paddingTop;
        this.paddingBottom = paddingBottom;
    }

    public void setAdBanner(String adId) {
        try {
            if (!SdkSwitches.isMelroniaEnabled()) {
                if (banner != null) {
                    // Undo the padding that onAdShow applied and drop the child views, then
                    // destroy the banner and clear the field so a later enabled call can create a
                    // new one.
                    setPadding(0, 0, 0, 0);
                    removeAllViews();
                    banner.destroy();
                    banner = null;
                }
            } else if (!TextUtils.isEmpty(adId) && banner == null) {
                adWidth = getResources().getDisplayMetrics().widthPixels - paddingLeft - paddingRight;
                // Height is 29% of width: a 1080-pixel screen with 30-pixel side padding gives
                // width 1020 and height (int) 295.8 = 295.
                adHeight = (int) (adWidth * 0.29);
                banner = MelroniaAdManager.getInstance().createBanner(getContext(), adId, adPlaceId, adWidth, adHeight, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (banner != null) {
            banner.onResume();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (banner != null) {
            banner.onPause();
        }
    }

    @Override
    public void onAdReady(String adId) {

    }

    @Override
    public void onAdFailed(String adId, String errorMessage) {

    }

    @Override
    public void onAdSwitch(String adId) {

    }

    @Override
    public void onAdShow(String adId) {
        if (banner != null) {
            removeAllViews();
            addView(banner);
            setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            // The ratio counts the padding, so the 690-by-200 banner area keeps its shape: sides
            // of 15 and top and bottom of 7 give 720 by 214.
            setRatio(RatioDatumMode.DATUM_WIDTH, paddingLeft + 690 + paddingRight, paddingTop + 200 + paddingBottom);
        }

        if (getContext() != null && getContext().getApplicationContext() != null) {
            // Assumes the application object implements AppServices; the cast throws otherwise.
            AppServices mPandaApp = (AppServices) getContext().getApplicationContext();
            mPandaApp.getStatisticService().sendEvent(mPandaApp, "-1", "10187");
        }
    }

    @Override
    public void onAdClick(String adId) {
        if (getContext() != null && getContext().getApplicationContext() != null) {
            AppServices mPandaApp = (AppServices) getContext().getApplicationContext();
            mPandaApp.getStatisticService().sendEvent(mPandaApp, "-1", "10188");
        }
    }

    @Override
    public void onAdClose(String adId) {

    }
}
