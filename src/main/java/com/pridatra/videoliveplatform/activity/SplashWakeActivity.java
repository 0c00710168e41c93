/*
 * Shows a splash described by a SplashInfo from the launching intent, then closes itself.
 * initWelcome checks the extra and builds the views, and loadSplashData starts statistics and
 * calls dispatchSplash. dispatchSplash chooses an ad splash, a cached video, an image or an
 * immediate exit from actiontype and the time window. The exit overrides finish this activity,
 * after any web or scheme navigation. The static checks let callers decide beforehand whether a
 * splash has anything to show.
 */
package com.pridatra.videoliveplatform.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.pridatra.videoliveplatform.model.others.SplashInfo;
import com.pridatra.videoliveplatform.preload.PreloadManager;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.pridatra.videoliveplatform.util.SafeParser;
import com.pridatra.videoliveplatform.util.UriRouter;

import java.io.Serializable;

import tv.panda.uikit.SpeedDotReporter;

public class SplashWakeActivity extends WelcomeActivity
{
    private SplashInfo splashInfo ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so it already holds false while the base onCreate runs.
        needPermissionCheck = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initWelcome(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent == null ) {
            finish();
            return;
        }

        Serializable serializable = intent.getSerializableExtra("splashInfo");
        // Anything that is not a SplashInfo, including a missing extra, closes the activity
        // without showing anything.
        if (serializable == null || !(serializable instanceof SplashInfo)) {
            finish();
            return;
        }

        splashInfo = (SplashInfo)serializable;

        setContentView(com.pridatra.videoliveplatform.R.layout.activity_splash_wake);

        appContext = getApplicationContext();

        initViews();
        loadSplashData();
    }

    @Override
    protected void loadSplashData() {
        statisticService.startSession();

        statisticService.reportLaunch(appContext, pandaApp);

        dispatchSplash(splashInfo);
    }

    private void dispatchSplash(SplashInfo info) {
        // Types other than 1, 2, 3, 4, 6, 8 and 9 show nothing and go straight to
        // openMainActivity.
        if (!"1".equals(info.actiontype)
                && !"2".equals(info.actiontype)
                && !"3".equals(info.actiontype)
                && !"4".equals(info.actiontype)
                && !"6".equals(info.actiontype)
                && !"8".equals(info.actiontype)
                && !"9".equals(info.actiontype)
                ) {
            openMainActivity();
        } else {
            linkUrl = info.linkurl;
            title = info.title;
            splashType = info.actiontype;
            h5Gid = info.h5gid;

            // The bottom logo is hidden unless bottomlogo is exactly "1"; with a null bottomlogo
            // its visibility is left alone.
            if (bottomLogo != null && info.bottomlogo != null) {
                bottomLogo.setVisibility(View.GONE);
                if (info.bottomlogo.equals("1")) {
                    bottomLogo.setVisibility(View.VISIBLE);
                }
            }

            long delayTime = SafeParser.parseLongSafely(info.delaytime);
            // A valid delay replaces the default displayDuration; types 8 and 9 then override it
            // with 5000 ms.
            if (isDelayValid(delayTime)) {
                displayDuration = delayTime;
            }

            if("8".equals(info.actiontype)){
                displayDuration=5000L;
                showCsjAd(info);
                if(handler!=null){
                    // Message 0 goes to the base handler once displayDuration has passed.
                    handler.sendEmptyMessageDelayed(0,displayDuration);
                }
            } else if ("9".equals(info.actiontype)){
                displayDuration=5000L;
                showTencentAd(info);
                if(handler!=null){
                    handler.sendEmptyMessageDelayed(0,displayDuration);
                }
            } else if ("6".equals(info.actiontype) || !isImageSplashValid(info)) {
                String filepath = isVideoSplashValid(getApplicationContext(), info);
                if (filepath != null) {
                    showVideoSplash(info, filepath, delayTime);
                    if(handler!=null){
                        handler.sendEmptyMessageDelayed(0,displayDuration);
                    }
                } else {
                    openMainActivity();
                }
            } else {
                loadSplashImage(info, true);
            }
        }
    }

    @Override
    protected void openMainActivity() {
        // Starts no other screen here: it forces non-fullscreen, then finishes this activity 100
        // ms later on SpeedDotReporter's main handler, with no exit animation.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        SpeedDotReporter.getMainHandler().postDelayed(new Runnable() {
                                                          @Override
                                                          public void run() {
                                                              SplashWakeActivity.this.finish();
                                                              overridePendingTransition(0, 0);
                                                          }
                                                      }
                , 100);
    }

    @Override
    protected void openWebPage(String title, String url) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        // The url is opened first and this activity finishes afterwards with its transition
        // disabled; title is not used.
        LiveRoomNavigator.openUrl(this, url, 0);
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void openScheme(String linkUrl) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        // A link that fails to parse or route is ignored; the activity finishes either way.
        try {
            Uri uri = Uri.parse(linkUrl);
            UriRouter.routeUri(this, uri);
        } catch (Exception e){

        }
        finish();
        overridePendingTransition(0, 0);
    }


    /**
     * Types 8 and 9 always return true, types 1 to 4 need a valid image, type 6 needs a cached
     * video path, and a null info or any other type gives false. Unlike dispatchSplash, types 1 to
     * 4 are not tried as video here.
     */
    public static boolean isSplashWakeNeeded(Context context,SplashInfo splashInfo){
        boolean res = false;
        if (splashInfo != null) {
            if ("1".equals(splashInfo.actiontype)
                    || "2".equals(splashInfo.actiontype)
                    || "3".equals(splashInfo.actiontype)
                    || "4".equals(splashInfo.actiontype)
                    ) {
                res = isImageSplashValid(splashInfo);
            }else if ("6".equals(splashInfo.actiontype)) {
                String filepath = isVideoSplashValid(context, splashInfo);
                res = !TextUtils.isEmpty(filepath);
            }else if ("8".equals(splashInfo.actiontype)) {
                res = true;
            }else if ("9".equals(splashInfo.actiontype)) {
                res = true;
            }
        }
        return res;
    }

    public static boolean isImageSplashValid(SplashInfo splashInfo) {
        long startTime = SafeParser.parseLongSafely(splashInfo.starttime);
        long endTime = SafeParser.parseLongSafely(splashInfo.endtime);
        // Times are compared in seconds and both bounds are exclusive: with starttime 100 and
        // endtime 200, now 150 is valid while now 100 or 200 is not.
        long nowTime = System.currentTimeMillis() / 1000;

        return !TextUtils.isEmpty(splashInfo.imgurl)
                && nowTime > startTime
                && nowTime < endTime;
    }

    // returns the cached video file path, or null when the video splash is not usable
    public static String isVideoSplashValid(Context context, SplashInfo splashInfo) {
        long startTime = SafeParser.parseLongSafely(splashInfo.starttime);
        long endTime = SafeParser.parseLongSafely(splashInfo.endtime);
        long nowTime = System.currentTimeMillis() / 1000;
        boolean ret = !TextUtils.isEmpty(splashInfo.videomd5) && !TextUtils.isEmpty(splashInfo.videourl)
                && nowTime > startTime
                && nowTime < endTime;
        String filepath = null;
        if (ret) {
            // Only the preload cache is consulted, keyed by videomd5 and videourl.
            PreloadManager preloadManager = PreloadManager.getInstance(context);
            filepath = preloadManager.getCachedPath(splashInfo.videomd5, splashInfo.videourl);
        }
        return filepath;
    }
}
