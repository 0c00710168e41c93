/*
 * Loads a splash advertisement through the ad SDK into a frame sized to the full screen width and
 * 80% of its height, and reports the outcome to an AdActionListener. init inflates the layout and
 * creates the ad loader only when the ad switch is on; otherwise ttAdNative stays null and
 * requestSplashAd and resumeAfterClick do nothing. Error, timeout, skip and countdown end each
 * call goToMainActivity. Ad show and ad click call adLoadSuccess. After a click, resumeAfterClick
 * completes the move to the main activity. Each load and interaction outcome is also sent as a
 * statistic event.
 */
package com.pridatra.videoliveplatform.view;

import android.content.Context;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bdtt.sdk.wmsdk.AdSlot;
import com.bdtt.sdk.wmsdk.TTAdNative;
import com.bdtt.sdk.wmsdk.TTSplashAd;
import com.pridatra.videoliveplatform.PandaApplication;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.config.SdkSwitches;
import com.pridatra.videoliveplatform.view.ad.AdManagerInitializer;

import tv.panda.videoliveplatform.AppServices;

public class SplashADLayout extends FrameLayout {
    /**
     * Field initializers run before the constructor body, so this switch is already read when init
     * decides whether to inflate anything.
     */
    public boolean adEnabled = SdkSwitches.isChuanshanjiaEnabled();

    private String tag = "SplashADLayout";
    private TTAdNative ttAdNative;
    private AdActionListener actionListener;
    private boolean adClicked;
    private boolean adLoaded;

    FrameLayout splashContentLayout;
    View splashTipView;

    /**
     * These defaults are overwritten in init when ads are enabled, and requestSplashAd only reads
     * them in that case, since ttAdNative is set only there.
     */
    int adImageHeight = 1920;
    int adImageWidth = 1080;

    public SplashADLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public SplashADLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SplashADLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (adEnabled) {
            View roomview = inflate(getContext(), R.layout.layout_splash_ad, this);
            splashContentLayout = (FrameLayout) roomview.findViewById(R.id.splash_content_layout);

            DisplayMetrics dm1 = getResources().getDisplayMetrics();
            // The cast truncates; for example, a 1920 px tall screen gives (int) 1536.0 = 1536 px
            // for the ad frame.
            adImageHeight = (int) (dm1.heightPixels * 0.8);
            adImageWidth = dm1.widthPixels;
            ViewGroup.LayoutParams mLItem1 = new LayoutParams(LayoutParams.MATCH_PARENT, adImageHeight);
            splashContentLayout.setLayoutParams(mLItem1);
            splashTipView = roomview.findViewById(R.id.splash_content_tip);
            // This is the only place ttAdNative is set, so a disabled switch leaves every public
            // method inert.
            ttAdNative = AdManagerInitializer.getAdManager(getContext().getApplicationContext()).createAdNative(getContext());
        }
    }

    /**
     * The listener is stored before loading so all callbacks below reach it; a second call
     * replaces the previous listener.
     */
    public void requestSplashAd(String adPosID,AdActionListener actionListener) {
        if (ttAdNative != null) {
            this.actionListener = actionListener;
            // The accepted image size is the container size computed in init.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(adPosID) //广告位id
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(adImageWidth, adImageHeight)
                    .build();
            // The 2000 passed as the last argument is the time limit for this load; when it runs
            // out, onTimeout sends the user on to the main activity.
            ttAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
                @MainThread
                @Override
                public void onError(int code, String msg) {
                    ((AppServices)PandaApplication.getAppContext()).getStatisticService().reportEvent((AppServices)PandaApplication.getAppContext(),"","10203");
                    adLoaded = true;
                    // A failed load still moves on to the main activity, so startup continues
                    // without an ad.
                    launchMainActivity();
                }

                @MainThread
                @Override
                public void onTimeout() {
                    adLoaded = true;
                    ((AppServices)PandaApplication.getAppContext()).getStatisticService().reportEvent((AppServices)PandaApplication.getAppContext(),"","10203");
                    launchMainActivity();
                }

                @MainThread
                @Override
                public void onSplashAdLoad(TTSplashAd ad) {
                    adLoaded = true;
                    // With a null ad nothing is shown and neither listener method is called.
                    if(ad != null){
                        View view = ad.getSplashView();
                        // Clearing first keeps a single splash view in the container even if a
                        // load result arrives more than once.
                        splashContentLayout.removeAllViews();
                        splashContentLayout.addView(view);
                        splashTipView.setVisibility(View.VISIBLE);
                        // The layout becomes visible only here, once there is an ad view to show.
                        setVisibility(View.VISIBLE);
                        //设置SplashView的交互监听器
                        ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, int type) {
                                // A click does not navigate by itself; the flag lets
                                // resumeAfterClick finish the move to the main activity later.
                                adClicked = true;
                                notifyAdLoaded();
                                ((AppServices)PandaApplication.getAppContext()).getStatisticService().reportEvent((AppServices)PandaApplication.getAppContext(),"","10200");
                            }

                            @Override
                            public void onAdShow(View view, int type) {
                                notifyAdLoaded();
                                ((AppServices)PandaApplication.getAppContext()).getStatisticService().reportEvent((AppServices)PandaApplication.getAppContext(),"","10199");
                            }

                            @Override
                            public void onAdSkip() {
                                // Both skipping and the end of the countdown lead to the main
                                // activity.
                                launchMainActivity();

                            }

                            @Override
                            public void onAdTimeOver() {
                                launchMainActivity();
                            }
                        });
                    }
                }
            }, 2000);
        }
    }

    /**
     * This runs only once per click, because the flag is cleared first; a repeated call does
     * nothing until another click.
     */
    public void resumeAfterClick() {
        if (ttAdNative != null && adClicked) {
            //点击广告返回后继续进入主页面
            adClicked = false;
            notifyAdLoaded();
            launchMainActivity();
        }
    }

    /**
     * If requestSplashAd was never called, there is no listener and the notification is skipped.
     */
    private void notifyAdLoaded() {
        if(actionListener != null){
            actionListener.adLoadSuccess();
        }
    }

    /**
     * 跳转到主页面
     */
    private void launchMainActivity() {
        if(actionListener != null){
            actionListener.goToMainActivity();
        }
    }

    public interface AdActionListener {
        void goToMainActivity();
        void adLoadSuccess();
    }
}
