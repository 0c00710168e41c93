/*
 * Runs the launch splash screen: it may finish a duplicate launcher instance, then gates startup
 * on storage and phone-state permissions before building the splash, loading config and skin, and
 * scheduling a preload. Splash content comes from a network request on the first launch of a
 * calendar day, guarded by a timeout message, or otherwise from JSON cached in preferences. Its
 * action type picks an image, GIF, cached video or one of two ad layouts, and sets
 * displayDuration. A handler message posted after that delay opens the main screen. Shown content,
 * ad callbacks, skips and clicks re-arm or drop that message before navigating themselves.
 */
package com.pridatra.videoliveplatform.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.reflect.TypeToken;
import com.pridatra.videoliveplatform.ForegroundDetector;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.api2.PageUrls;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.config3.RepoProvider;
import com.pridatra.videoliveplatform.follow.FollowRecommendManager;
import com.pridatra.videoliveplatform.mainpage.base.stat.StatReporter;
import com.pridatra.videoliveplatform.mainpage.skin.AppSkinImpl;
import com.pridatra.videoliveplatform.mainpage.skin.runtime.SkinManager;
import com.pridatra.videoliveplatform.model.RbiCode;
import com.pridatra.videoliveplatform.model.Result;
import com.pridatra.videoliveplatform.model.others.SplashInfo;
import com.pridatra.videoliveplatform.onboard.OnboardManager;
import com.pridatra.videoliveplatform.preload.PreloadManager;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.pridatra.videoliveplatform.util.SafeParser;
import com.pridatra.videoliveplatform.util.UriRouter;
import com.pridatra.videoliveplatform.view.SplashADLayout;
import com.pridatra.videoliveplatform.view.SplashGifLayout;
import com.pridatra.videoliveplatform.view.SplashTencentADLayout;
import com.pridatra.videoliveplatform.view.SplashVideoLayout;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Calendar;

import tv.panda.account.avatar.login.AccountPrefs;
import tv.panda.uikit.SpeedDotReporter;
import tv.panda.uikit.activity.BaseNoFragmentActivity;
import tv.panda.uikit.dialog.AlertDialog;
import tv.panda.utils.ClickThrottle;
import tv.panda.utils.GsonUtils;
import tv.panda.utils.PreferenceUtils2;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.permissions.PermissionRequester;
import tv.panda.videoliveplatform.permissions.PermissionResult;
import tv.panda.videoliveplatform.permissions.PermissionSettingsNavigator;
import tv.panda.videoliveplatform.permissions.launcher.ContextStarter;

/**
 * 欢迎页，核心逻辑为请求接口对配置进行更新
 */
public class WelcomeActivity extends BaseNoFragmentActivity implements View.OnClickListener, SplashADLayout.AdActionListener, SplashVideoLayout.VideoEventListener {
    /**
     * Drives the skip label's countdown text; created only after a splash image has loaded, and
     * cancelled in onDestroy.
     */
    private SplashCountDownTimer countDownTimer;

    /**
     * Click target of the splash, taken from the splash info; onClick needs it to be non-empty and
     * reportSplashClicked URL-encodes it.
     */
    protected String linkUrl;
    protected String title;
    protected String h5Gid;
    /**
     * "0" means no splash content is shown, and the skip button is ignored while it stays "0".
     * Only the image, GIF and video branches assign it, and a failed image load resets it to "0";
     * the ad types 8 and 9 leave it unchanged.
     */
    protected String splashType = "0";
    /**
     * Milliseconds before the handler opens the main screen. It is 500 unless replaced by a server
     * delay that passes isDelayValid, forced to 5000 for the ad types, or set to 10000 for a video
     * whose delay is invalid.
     */
    protected long displayDuration = 500L;
    /**
     * Carries the delayed open-main message. releaseHandler sets it to null, which is why most
     * later uses check for null first.
     */
    protected Handler handler;
    protected String webLinkUrl;
    protected String webTitle;
    /**
     * Promotional web page window, in epoch seconds like the other splash times, plus its display
     * limit. openMainActivity reads these; they are filled only from the cached splash info.
     */
    protected long webStartTime = 0L;
    protected long webEndTime = 0L;
    protected long webShowCount = 1L;
    protected ImageView splashImage;
    protected TextView skipView;
    protected ImageView bottomLogo;
    protected SplashGifLayout gifSplashLayout;
    protected SplashADLayout csjAdLayout;
    protected SplashTencentADLayout tencentAdLayout;
    protected SplashVideoLayout videoSplashLayout;
    private String clickId;
    private AlertDialog permissionDialog;
    /**
     * Used only as the item emitted into permissionSubject; its value plays no part in the
     * permission check.
     */
    private final Object lock = new Object();
    /**
     * Each item emitted here runs the permission check again through the transformer composed in
     * onCreate.
     */
    private PublishSubject<Object> permissionSubject = PublishSubject.create();
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Subclasses can set this to false to skip the permission gate and initialise right away.
     */
    protected boolean needPermissionCheck = true;
    /**
     * Set in onStop and cleared in onResume, so video playback resumes only after a real stop and
     * not after a mere pause.
     */
    private boolean wasStopped = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (needPermissionCheck) {
            // When the launcher starts this activity into a task that already has other
            // activities, it finishes at once instead of placing a second splash over the running
            // app.
            if (!isTaskRoot()) {
                Intent intent = getIntent();
                if (intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                        && Intent.ACTION_MAIN.equals(intent.getAction())) {
                    finish();
                    return;
                }
            }
            // subscribe first
            PermissionRequester rxPermissions = new PermissionRequester(this);
            rxPermissions.setLogging(true);
            // Storage read, storage write and phone state are requested together. The subscription
            // must exist before proceedAfterPermissions emits, because a PublishSubject delivers
            // nothing to subscribers that arrive later.
            disposables.add(permissionSubject.compose(rxPermissions.ensureEach(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE)).subscribe(new Consumer<PermissionResult>() {
                @Override
                public void accept(PermissionResult permission) throws Exception {
                    Log.d("WelcomeActivity", permission.toString());
                    // On a grant, initialisation runs and the base class attachStatistic is called
                    // directly rather than this class's override.
                    if (permission.granted) {
                        initAfterPermission(savedInstanceState);
                        WelcomeActivity.super.attachStatistic(getApplicationContext(), pandaApp);
                    } else {
                        // At least one permission is denied
                        showPermissionDialog(permission.shouldShowRequestPermissionRationale);
                    }
                }
            }));
            // Emits the first trigger, which starts the permission request.
            proceedAfterPermissions();

        } else {
            initAfterPermission(savedInstanceState);
        }
    }

    /**
     * With phone-state permission denied this does nothing. onCreate attaches statistics later
     * through the base class once the permission is granted.
     */
    @Override
    protected void attachStatistic(Context applicationContext, AppServices appServices) {
        // only with the phone state permission
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            super.attachStatistic(getApplicationContext(), appServices);
        }
    }

    /**
     * Uses the same permission check as attachStatistic, so detaching happens only under the
     * condition in which attaching could have happened.
     */
    @Override
    protected void detachStatistic(Context applicationContext, AppServices appServices) {
        // only with the phone state permission
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            super.detachStatistic(applicationContext, appServices);
        }
    }

    @Override
    protected boolean shouldSetStatusBarColor() {
        // Keeps the base activity from colouring the status bar over the splash.
        return false;
    }

    /**
     * Any open permission dialog is dismissed with its listener removed first. Otherwise the
     * dismissal would run that listener and finish the activity or open settings. The emission
     * then starts a new permission check.
     */
    private void proceedAfterPermissions() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.setOnDismissListener(null);
            permissionDialog.dismiss();
        }
        permissionSubject.onNext(lock);
    }

    /**
     * If the user picks the continue button and the system will no longer show the request, app
     * settings open with request code 2, and onActivityResult re-checks on return. If the system
     * still allows asking, the request is repeated. Any other way of closing the dialog finishes
     * the activity.
     */
    private void showPermissionDialog(final boolean shouldShowRequestPermissionRationale) {
        String dialogTitle = getResources().getString(R.string.dlg_title_permission);
        String btnSettingText = getResources().getString(R.string.dlg_button_setting);
        String btnQuitText = getResources().getString(R.string.dlg_button_quit);
        final AlertDialog dialog = new AlertDialog(this, dialogTitle, btnSettingText, btnQuitText, AlertDialog.DEFAULT_BTN.DEFAULT_YES);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dialog.getClickedButtonId() == R.id.button_continue) {
                    if (!shouldShowRequestPermissionRationale) {
                        new PermissionSettingsNavigator(new ContextStarter(WelcomeActivity.this)).openAppSettings(2);
                    } else {
                        proceedAfterPermissions();
                    }
                } else {
                    finish();
                }
            }
        });
        dialog.setStyle(0);
        // Touches outside the dialog cannot close it, so the user has to choose one of the two
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Kept so proceedAfterPermissions and onDestroy can dismiss it without firing its
        // listener.
        permissionDialog = dialog;
    }

    /**
     * Builds the splash, loads main-page config for the current user, then starts the preload repo
     * 1000 ms later on the main handler.
     */
    private void initAfterPermission(Bundle savedInstanceState) {
        initWelcome(savedInstanceState);

        RepoProvider.provideMainPageRepo(pandaApp).loadConfig(AccountPrefs.getCurrentUser());

        SpeedDotReporter.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RepoProvider.providePreloadRepo(pandaApp).preload();
            }
        }, 1000);
    }

    /**
     * setContentView has to come before initViews, which looks up views. appContext is assigned
     * before initViews and loadSplashData because the Glide trim and the preference reads depend
     * on it.
     */
    protected void initWelcome(Bundle savedInstanceState) {
        setContentView(R.layout.activity_welcome);
        appContext = getApplicationContext();
        initViews();
        loadSplashData();
        initServices();
        // 加载皮肤
        AppSkinImpl.LoadSkinState loadSkinState = SkinManager.parseSkinConfig().getLoadState();
        // The skin config is loaded only when nothing has been loaded yet; the remote skin config
        // is refreshed on every call.
        if (loadSkinState == AppSkinImpl.LoadSkinState.NONE) {
            SkinManager.parseSkinConfig().load(pandaApp);
        }
        RepoProvider.provideSkinRepo(pandaApp).refreshConfig();
    }

    /**
     * Follow recommendations load only when FollowRecommendManager says to show them. Onboarding
     * data loads when OnboardManager.isNetworkUnavailable returns true.
     */
    private void initServices() {
        if (FollowRecommendManager.shouldShowRecommend(appContext)) {
            FollowRecommendManager.getInstance().loadRecommendInfo(pandaApp);
        }
        if (OnboardManager.isNetworkUnavailable(appContext)) {
            OnboardManager.getInstance().load(pandaApp, false);
        }
    }

    /**
     * Reports the default splash as shown before any content is chosen. The GIF and one ad layout
     * are looked up directly here. The other ad layout and the video layout come from ViewStubs
     * later, when they are needed.
     */
    protected void initViews() {
        // free memory for glide
        trimGlideMemory();
        statisticService.report(pandaApp, null, RbiCode.SPLASH_SHOW_DEFAULT);
        MobclickAgent.onEvent(this, "shanping_moren_display");
        splashImage = (ImageView) findViewById(R.id.ivSplash);
        splashImage.setOnClickListener(this);
        skipView = (TextView) findViewById(R.id.tvSkip);
        findViewById(R.id.fl_skip).setOnClickListener(this);
        gifSplashLayout = (SplashGifLayout) findViewById(R.id.layout_splash_gif);
        bottomLogo = (ImageView) findViewById(R.id.iv_non_default_welcomeactivity_logo);
        tencentAdLayout = (SplashTencentADLayout) findViewById(R.id.layout_splash_ad_tencent);
        // The handler holds the activity through a weak reference, so a pending delayed message
        // does not keep a destroyed activity reachable.
        handler = new StaticHandler(new WeakReference<>(this));
    }

    /**
     * Lowers Glide's memory category for the splash; any failure is ignored and startup continues.
     */
    private void trimGlideMemory() {
        try {
            Glide.get(appContext).setMemoryCategory(MemoryCategory.LOW);
        } catch (Exception e) {

        }
    }

    /**
     * On a day's first launch, the splash comes from the network and a timeout message is armed.
     * On later launches the cached JSON is shown and a fresh copy is fetched in the background for
     * the next launch. Statistics are flushed and reset in both cases.
     */
    protected void loadSplashData() {
        boolean canForceLoad = isNewDay();
        if (canForceLoad) {
            requestSplashWithTimeout();
        } else {
            applyCachedSplash();
        }
        statisticService.flush();
        statisticService.resetParams(appContext, pandaApp);
        //cache welcome data for next startup
        if (!canForceLoad) {
            prefetchSplashInfo();
        }
    }

    /**
     * Compares today's date string with the one fetchSplashInfo stored. With no stored value the
     * default never matches, so the very first launch counts as a new day.
     */
    private boolean isNewDay() {
        String last = PreferenceUtils2.getDefaultString(appContext, "force_load_today", "");
        String curDate = getTodayDate();
        return !curDate.equals(last);
    }

    /**
     * Reads the cached splash response from preferences and parses it.
     */
    public static Result<SplashInfo> parseSplashInfo(Context context) {
        String json = PreferenceUtils2.getDefaultString(context, "splash_info", null);
        return parseSplashInfo(json);
    }

    /**
     * Returns null for empty or malformed JSON. Callers also require errno 0 and non-null data
     * before using the result.
     */
    public static Result<SplashInfo> parseSplashInfo(String json) {
        Result<SplashInfo> res = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                res = GsonUtils.fromJson(json, new TypeToken<Result<SplashInfo>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    /**
     * The local splashType shadows the field, which is assigned only when a branch actually shows
     * content. Types 1 to 4 need an image URL and the current time inside the window. Type 5 goes
     * to the GIF layout without a time check. Type 6 needs a cached video file. Types 8 and 9 show
     * ads. For example, delaytime "3000" with type 1 in its window gives a 3000 ms message;
     * delaytime "20000" fails isDelayValid and leaves 500.
     */
    private void applyCachedSplash() {
        String json = PreferenceUtils2.getDefaultString(appContext, "splash_info", null);
        Result<SplashInfo> res = parseSplashInfo(json);
        if (res != null && res.errno == 0 && res.data != null) {
            SplashInfo info = res.data;

            String splashType = info.actiontype;
            linkUrl = info.linkurl;
            title = info.title;
            h5Gid = info.h5gid;
            long delayTime = SafeParser.parseLongSafely(info.delaytime);
            long startTime = SafeParser.parseLongSafely(info.starttime);
            long endTime = SafeParser.parseLongSafely(info.endtime);

            // The bottom logo is shown only for "1" and hidden for any other value. When the field
            // is absent, the layout's own visibility is kept.
            if (bottomLogo != null && info.bottomlogo != null) {
                bottomLogo.setVisibility(View.GONE);
                if (info.bottomlogo.equals("1")) {
                    bottomLogo.setVisibility(View.VISIBLE);
                }

            }

            if (isDelayValid(delayTime)) {
                displayDuration = delayTime;
            }
            // Times are compared in epoch seconds, and both ends of the window are exclusive.
            long nowTime = System.currentTimeMillis() / 1000;
            if (("1".equals(splashType) || "2".equals(splashType) || "3".equals(splashType) || "4".equals(splashType))
                    && !TextUtils.isEmpty(info.imgurl) && nowTime > startTime && nowTime < endTime) {
                this.splashType = splashType;
                showSplashImage(info);
            } else if ("5".equals(splashType)) {
                this.splashType = splashType;
                gifSplashLayout.setSplashInfo(info);
            } else if ("6".equals(splashType)) {
                if (TextUtils.isEmpty(info.videomd5) || TextUtils.isEmpty(info.videourl)
                        || nowTime <= startTime || nowTime >= endTime) {
                    // A video splash that lacks its checksum or URL, or falls outside its window,
                    // falls back to the short 500 ms splash.
                    displayDuration = 500;
                } else {
                    String filePath = PreloadManager.getInstance(this).getCachedPath(info.videomd5, info.videourl);
                    if (filePath != null) {
                        this.splashType = splashType;
                        showVideoSplash(info, filePath, delayTime);
                    } else {
                        displayDuration = 500;
                    }
                }

            } else if ("8".equals(splashType)) {// 穿山甲闪屏广告，展示时间按照5秒来
                displayDuration = 5000;
                showCsjAd(info);
            } else if ("9".equals(splashType)) { // 腾讯闪屏广告，展示时间按照5秒来
                displayDuration = 5000;
                showTencentAd(info);
            } else {
                displayDuration = 500;
            }

            // Only this cached path fills the promotional web fields; applyNetworkSplash does not
            // read them.
            if (info.web != null) {
                webLinkUrl = info.web.linkurl;
                webTitle = info.web.title;
                webStartTime = SafeParser.parseLongSafely(info.web.starttime);
                webEndTime = SafeParser.parseLongSafely(info.web.endtime);
                webShowCount = SafeParser.parseLongSafely(info.web.count);
            }
        } else {
            displayDuration = 500;
        }
        // Always arms the open-main message, even when no cached splash exists (500 ms).
        handler.sendEmptyMessageDelayed(0, displayDuration);
    }

    /**
     * Does nothing without ad configuration. A successful load drops the pending message so the
     * timer cannot close the ad. The layout's goToMainActivity callback then handles navigation.
     */
    protected void showTencentAd(SplashInfo info) {
        if (info == null || info.txsdk == null) {
            return;
        }
        if (tencentAdLayout != null) {
            tencentAdLayout.setVisibility(View.VISIBLE);
            tencentAdLayout.requestSplashAd(info.txsdk.id, new SplashTencentADLayout.TencentAdActionListener() {
                @Override
                public void adLoadSuccess() {
                    releaseHandler();
                }

                @Override
                public void goToMainActivity() {
                    releaseHandler();
                    openMainActivity();
                }
            });
        }
    }

    private void requestSplashWithTimeout() {
        fetchSplashInfo();
        // This delay is the fallback in case the response is slow or unusable. Only a video
        // response or a loaded image replaces it with displayDuration, and an ad load removes it.
        handler.sendEmptyMessageDelayed(0, ConfigManager.getTimestamp());
    }


    /**
     * Unlike the cached path, there is no GIF type and no fallback to 500 ms. If nothing matches,
     * the timeout armed in requestSplashWithTimeout stays in charge. For images, the message is
     * re-armed later in the Glide callback.
     */
    private void applyNetworkSplash(String jsonString) {
        Result<SplashInfo> res = parseSplashInfo(jsonString);
        if (res != null && res.errno == 0 && res.data != null) {
            SplashInfo info = res.data;

            if (bottomLogo != null && info.bottomlogo != null) {
                bottomLogo.setVisibility(View.GONE);
                if (info.bottomlogo.equals("1")) {
                    bottomLogo.setVisibility(View.VISIBLE);
                }
            }
            linkUrl = info.linkurl;
            title = info.title;
            h5Gid = info.h5gid;
            long delayTime = SafeParser.parseLongSafely(info.delaytime);
            long startTime = SafeParser.parseLongSafely(info.starttime);
            long endTime = SafeParser.parseLongSafely(info.endtime);
            if (isDelayValid(delayTime)) {
                displayDuration = delayTime;
            }
            long nowTime = System.currentTimeMillis() / 1000;
            if ("1".equals(info.actiontype) || "2".equals(info.actiontype)
                    || "3".equals(info.actiontype) || "4".equals(info.actiontype)) {
                if (!TextUtils.isEmpty(info.imgurl) && nowTime > startTime && nowTime < endTime) {
                    splashType = info.actiontype;
                    showSplashImage(info);
                }
            } else if ("6".equals(info.actiontype)) { // video splash type
                if (!TextUtils.isEmpty(info.videomd5) && !TextUtils.isEmpty(info.videourl)
                        && nowTime > startTime && nowTime < endTime) {
                    String filePath = PreloadManager.getInstance(this).getCachedPath(info.videomd5, info.videourl);
                    if (filePath != null) {
                        splashType = info.actiontype;
                        showVideoSplash(info, filePath, delayTime);
                        // Replaces the pending timeout with the video's own display time, counted
                        // from now.
                        if (handler != null) {
                            handler.removeCallbacksAndMessages(null);
                            handler.sendEmptyMessageDelayed(0, displayDuration);
                        }
                    }
                }
            } else if ("8".equals(info.actiontype)) {// 穿山甲闪屏
                // No message is re-armed here; the running timeout stays until the ad layout
                // reports a load through adLoadSuccess.
                displayDuration = 5000;
                showCsjAd(info);
            } else if ("9".equals(info.actiontype)) {// 腾讯闪屏
                displayDuration = 5000;
                showTencentAd(info);
            }
        }
    }

    /**
     * The ViewStub is inflated only once and the result is kept in the field, since a stub cannot
     * be inflated twice. This activity is the listener, so adLoadSuccess drops the message and
     * goToMainActivity navigates.
     */
    protected void showCsjAd(SplashInfo info) {
        if (info == null || info.csjsdk == null) {
            return;
        }
        if (csjAdLayout == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.layout_splash_ad_csj);
            if (viewStub != null) {
                csjAdLayout = (SplashADLayout) viewStub.inflate();
            }
        }
        if (csjAdLayout != null) {
            csjAdLayout.requestSplashAd(info.csjsdk.id, this);
        }
    }

    /**
     * Inflates the video stub on first use. A delay outside isDelayValid gives 10000 ms. The click
     * id is recorded and the show is reported even if the layout could not be inflated.
     */
    protected void showVideoSplash(SplashInfo info, String filePath, long delayTime) {
        if (videoSplashLayout == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.stub_layout_splash_video);
            if (viewStub != null) {
                videoSplashLayout = (SplashVideoLayout) viewStub.inflate();
            }
        }
        if (videoSplashLayout != null) {
            videoSplashLayout.showVideo(info, filePath, this);
            if (!isDelayValid(delayTime))
                displayDuration = 10000;
        }
        clickId = info.click_id;
        reportSplashShown();
    }

    protected void showSplashImage(SplashInfo info) {
        loadSplashImage(info, false);
    }

    /**
     * The message is re-armed when the bitmap arrives, so displayDuration counts from the moment
     * the image appears. With 3000 ms, the countdown runs 3500 ms with 1000 ms ticks and the label
     * starts at (3010 / 1000) = 3. When the load fails, fail2finish opens main at once; otherwise
     * splashType returns to "0" and the pending message still navigates.
     */
    protected void loadSplashImage(final SplashInfo info, final boolean fail2finish) {
        Glide.with(this).load(info.imgurl)
                .asBitmap().into(new SimpleTarget<Bitmap>(720, 1280) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        splashImage.setImageBitmap(resource);
                        countDownTimer = new SplashCountDownTimer(WelcomeActivity.this, skipView, displayDuration + 500, 1000);
                        countDownTimer.start();
                        skipView.setVisibility(View.VISIBLE);
                        skipView.setText(getString(R.string.splash_skip, (int) ((displayDuration + 10) / 1000)));
                        if (handler != null) {
                            handler.removeCallbacksAndMessages(null);
                            handler.sendEmptyMessageDelayed(0, displayDuration);
                        }
                        clickId = info.click_id;
                        reportSplashShown();
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        if (fail2finish) {
                            openMainActivity();
                        } else {
                            splashType = "0";
                        }
                    }
                });
    }

    /**
     * Stores the raw response as the cache for the next launch. No error listener is passed, so a
     * failed request leaves the old cache in place.
     */
    private void prefetchSplashInfo() {
        StringRequest request = new StringRequest(PageUrls.getFirstScreenConfigUrl(pandaApp)
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                PreferenceUtils2.putConfString(appContext, "splash_info", response);
            }
        }, null);
        request.setShouldCache(false);
        netService.addRequest(request, this);
    }

    /**
     * The response is cached and applied at once. Today's date is stored as soon as the request is
     * queued, not when it succeeds, so later launches today use the cache.
     */
    private void fetchSplashInfo() {
        StringRequest request = new StringRequest(PageUrls.getFirstScreenConfigUrl(pandaApp)
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                PreferenceUtils2.putConfString(appContext, "splash_info", response);
                applyNetworkSplash(response);
            }
        }, null);
        request.setShouldCache(false);
        netService.addRequest(request, this);
        PreferenceUtils2.putConfString(appContext, "force_load_today", getTodayDate());
    }

    @Override
    public void onSplashVideoEvent(int event) {
        switch (event) {
            case 0:
            case 1:
            case 3:
                if ("6".equals(splashType)) {
                    releaseHandler();
                    openMainActivity();
                }
                break;
            default:
                break;
        }
    }

    /**
     * An ad that loaded drops the pending message, so the ad itself decides when to leave through
     * goToMainActivity.
     */
    @Override
    public void adLoadSuccess() {
        releaseHandler();
    }

    @Override
    public void goToMainActivity() {
        openMainActivity();
    }

    /**
     * Clears the full-screen flag, then starts the main screen with the link and title as extras
     * so it opens them. It finishes without a transition animation.
     */
    protected void openWebPage(String title, String linkUrl) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        // open main first
        Intent intent = new Intent(this, MainFragmentActivity.class);
        intent.putExtra("openbrowser", linkUrl);
        intent.putExtra("title", title);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Decides whether the main screen should also open the promotional web page. For example, with
     * webShowCount 3 and the stored start equal to webStartTime, a stored count of 2 allows one
     * more showing and stores 3; the next launch then fails 3 < 3. A new start time resets the
     * count, so 1 is stored. A limit of 0 never shows the page, and a negative limit neither shows
     * it nor writes anything.
     */
    protected void openMainActivity() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        // open main first
        Intent intent = new Intent(this, MainFragmentActivity.class);
        if (!TextUtils.isEmpty(webLinkUrl) && !TextUtils.isEmpty(webTitle)) {
            long pre_start_time = PreferenceUtils2.getDefaultLong(appContext, "first_web_start_time", 0);
            long pre_show_count = PreferenceUtils2.getDefaultLong(appContext, "first_web_show_count", 0);
            long nowTime = System.currentTimeMillis() / 1000;

            if (nowTime > webStartTime && nowTime < webEndTime) {
                // 可显示宣传页
                boolean canShowFirstWeb = false;
                if (webShowCount > 0) {
                    // 显示宣传页限制次数大于0
                    if (webStartTime == pre_start_time) {
                        // 上次显示的宣传页的开始时间和当前宣传页的开始时间一样
                        // 显示次数还没达到最大次数，增加显示，将显示次数存储
                        if (pre_show_count < webShowCount) {
                            canShowFirstWeb = true;
                        }
                    } else {
                        // 上次显示的宣传页的开始时间和当前宣传页的开始时间不一样，为新的宣传页，显示
                        canShowFirstWeb = true;
                        // 显示次数变成1
                        pre_show_count = 0;
                    }
                } else if (webShowCount == 0) {
                    // 限制显示次数为0，表示不再显示宣传页
                    canShowFirstWeb = false;
                    pre_show_count = 0;
                }

                if (canShowFirstWeb) {
                    intent.putExtra("openwebdetail", webLinkUrl);
                    intent.putExtra("webtitle", webTitle);
                    PreferenceUtils2.putDefaultLong(appContext, "first_web_start_time", webStartTime);
                    PreferenceUtils2.putDefaultLong(appContext, "first_web_show_count", pre_show_count + 1);
                }
            }
        }
        // The main screen is started only if the app metadata asks for it, the splash was not a
        // video, or the keyguard is locked. The splash always finishes, even when nothing is
        // started.
        if (pandaApp.getAppMetaInfoService().shouldOpenMain()
                || !"6".equals(splashType)
                || ForegroundDetector.isKeyguardLocked(this)) {
            startActivity(intent);
        }
        finish();
        overridePendingTransition(R.anim.alpha_in_splash, 0);
    }

    /**
     * Passes the URL to the main screen as a scheme for it to execute.
     */
    protected void openScheme(String url) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        // open main first
        Intent intent = new Intent(this, MainFragmentActivity.class);
        intent.putExtra("executescheme", url);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Opens the splash link in the in-app web detail screen directly, without starting the main
     * screen first.
     */
    private void openLinkInApp() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        LiveRoomNavigator.openWebDetailWithSwipe(this, this.linkUrl, this.title, true);
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        //禁用返回键
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_skip:
                // Skipping works only once content is shown; while splashType is "0" the tap is
                // ignored and the timer still applies.
                if (!"0".equals(splashType)) {
                    releaseHandler();
                    openMainActivity();
                }
                break;
            case R.id.ivSplash:
                // Rapid repeat taps and splashes without a link are ignored. Types 2 and 5 fall
                // through with no action.
                if (!ClickThrottle.isClickAllowed() || TextUtils.isEmpty(this.linkUrl))
                    return;
                // Type 1 opens a link that has a scheme in the in-app web view, and otherwise goes
                // to main. Failures, including the encoding exception from reporting, also fall
                // back to main.
                if ("1".equals(splashType)) {
                    try {
                        reportSplashClicked();
                        if (isValidUri(linkUrl)) {
                            releaseHandler();
                            MobclickAgent.onEvent(this, "shanping_dianji");
                            openLinkInApp();
                        } else {
                            openMainActivity();
                        }
                    } catch (Exception e) {
                        openMainActivity();
                    }
                } else if ("3".equals(splashType)) {
                    try {
                        reportSplashClicked();
                        if (isValidUri(linkUrl)) {
                            releaseHandler();
                            MobclickAgent.onEvent(this, "shanping_dianji");
                            openWebPage(title, linkUrl);
                        } else {
                            openMainActivity();
                        }
                    } catch (Exception e) {
                        openMainActivity();
                    }
                } else if ("4".equals(splashType)) {
                    try {
                        reportSplashClicked();
                    } catch (Exception e) {

                    }

                    MobclickAgent.onEvent(this, "shanping_dianji");
                    try {
                        releaseHandler();
                        if (UriRouter.isRoomOnlyUrl(linkUrl)) {
                            Uri uri = Uri.parse(linkUrl);
                            if (UriRouter.routeUri(this, uri)) {
                                finish();
                            } else {
                                openMainActivity();
                            }
                        } else {
                            openScheme(linkUrl);
                        }
                    } catch (Exception e) {
                        openMainActivity();
                    }
                } else if ("6".equals(splashType)) {
                    try {
                        reportSplashClicked();
                        MobclickAgent.onEvent(this, "shanping_dianji");
                        releaseHandler();
                        openScheme(linkUrl);
                    } catch (Exception e) {
                        openMainActivity();
                    }
                }
                break;
        }
    }

    /**
     * The click id, when present, is added as an extra query parameter.
     */
    private void reportSplashShown() {
        if (TextUtils.isEmpty(clickId))
            statisticService.report(pandaApp, null, RbiCode.WELCOME);
        else
            statisticService.report(pandaApp, "&click_id=" + clickId, RbiCode.WELCOME);
        MobclickAgent.onEvent(this, "shanping_display");
    }

    /**
     * The link is URL-encoded as UTF-8 and the click id appended. The checked encoding exception
     * reaches the callers' catch blocks. An H5 stat is sent only when the splash info supplied a
     * group id.
     */
    private void reportSplashClicked() throws UnsupportedEncodingException {
        if (TextUtils.isEmpty(clickId))
            statisticService.report(pandaApp, URLEncoder.encode(linkUrl, "UTF-8"), RbiCode.WELCOME_CLICK);
        else
            statisticService.report(pandaApp, URLEncoder.encode(linkUrl, "UTF-8") + "&click_id=" + clickId, RbiCode.WELCOME_CLICK);
        if (!TextUtils.isEmpty(h5Gid)) {
            StatReporter.sendH5Stat(pandaApp, h5Gid);
        }
    }

    /**
     * A string passes only if it has a non-empty scheme; a relative path such as "a/b" fails.
     */
    private boolean isValidUri(String uriStr) {
        try {
            Uri uri = Uri.parse(uriStr);
            return (uri != null && !TextUtils.isEmpty(uri.getScheme()));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 显示时间是否在指定范围内
     */
    protected boolean isDelayValid(long splashTime) {
        // Accepts 501 to 10000 ms; exactly 500 or 10001 is rejected and the caller keeps its
        // fallback.
        return splashTime > 500 && splashTime < 10001;
    }

    /**
     * Setting the field to null also stops later null-checked re-arming, so no open-main message
     * can arrive after navigation has started.
     */
    private void releaseHandler() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The video is resumed only after a real stop. If resumePlayback returns true, the message
        // is re-armed with the full displayDuration.
        if (wasStopped && videoSplashLayout != null) {
            boolean resetPostDelay = videoSplashLayout.resumePlayback();
            if (resetPostDelay && handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessageDelayed(0, displayDuration);
            }
        }
        wasStopped = false;

        // Both ad layouts are resumed on every resume, whether or not an ad was requested.
        if (csjAdLayout != null) {
            csjAdLayout.resumeAfterClick();
        }
        if (tencentAdLayout != null) {
            tencentAdLayout.resume();
        }
    }

    @Override
    protected void onPause() {
        // Video progress is saved before the base pause runs.
        if (videoSplashLayout != null) {
            videoSplashLayout.saveProgress();
        }
        if (tencentAdLayout != null) {
            tencentAdLayout.pause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        // The video pauses on stop. The flag is set afterwards so onResume knows playback was
        // interrupted.
        if (videoSplashLayout != null) {
            videoSplashLayout.pauseVideo();
        }
        super.onStop();
        wasStopped = true;
    }

    @Override
    protected void onDestroy() {
        // The dialog's listener is removed before dismissal so it cannot finish the activity or
        // open settings during destroy. The permission subscription, timer, video, handler, images
        // and GIF are then released.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.setOnDismissListener(null);
            permissionDialog.dismiss();
        }
        if (disposables != null) {
            disposables.dispose();
        }
        if (countDownTimer != null)
            countDownTimer.cancel();

        if (videoSplashLayout != null) {
            videoSplashLayout.release();
        }

        releaseHandler();
        if (splashImage != null)
            splashImage.setImageDrawable(null);
        if (bottomLogo != null)
            bottomLogo.setImageDrawable(null);

        if (gifSplashLayout != null)
            gifSplashLayout.release();

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 matches openAppSettings(2), so returning from settings re-runs the
        // permission check. Code 1001 goes straight to the main screen.
        if (requestCode == 1001) {
            openMainActivity();
        } else if (requestCode == 2) {
            proceedAfterPermissions();
        }
    }

    /**
     * Builds "year-month-date" from Calendar fields. It is only compared for equality with the
     * stored value, never parsed.
     */
    private static String getTodayDate() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int date = calendar.get(Calendar.DATE);

        return new StringBuilder().append(year).append("-").append(month).append("-").append(date).toString();
    }

    /**
     * Updates only the skip label; navigation comes from the handler message, which is why
     * onFinish is empty.
     */
    static class SplashCountDownTimer extends CountDownTimer {
        private TextView textView;
        private Context context;
        private long totalMillis;
        private long interval;

        public SplashCountDownTimer(Context context, TextView textView, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.textView = textView;
            this.context = context;
            this.totalMillis = millisInFuture;
            this.interval = countDownInterval;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            try {
                // Integer division truncates before rounding, so 2600 ms left with a 1000 ms
                // interval shows 2.
                int secondTick = Math.round(millisUntilFinished / interval);
                textView.setText(context.getString(R.string.splash_skip, secondTick));
            } catch (Exception e) {
                // Falls back to the plain skip text when formatting the label fails.
                textView.setText(R.string.splash_skip_text);
            }
        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * Any message opens the main screen if the activity is still reachable; exceptions are only
     * printed.
     */
    static class StaticHandler extends Handler {
        final WeakReference<WelcomeActivity> outerRef;

        StaticHandler(WeakReference<WelcomeActivity> outer) {
            this.outerRef = outer;
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                WelcomeActivity outerObj = outerRef.get();
                if (outerObj != null) {
                    outerObj.openMainActivity();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
