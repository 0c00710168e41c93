/*
 * Application entry point that sets up the app's services and hands them out through the
 * LiveApplication getters. attachBaseContext stores the static instance and installs MultiDex
 * before anything else runs. onCreate returns early in the LeakCanary analyzer process. Otherwise
 * it decides whether this is the main process by matching its pid and process name against the
 * package name. Only the main process runs initMainProcess, which builds the crash handler,
 * foreground listeners, network, image, log, account and statistic services and the hybrid web
 * container, in an order where later steps use earlier ones. Several other services are created
 * lazily on the first getter call and kept in static fields.
 */
package com.pridatra.videoliveplatform;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.support.v7.app.AppCompatDelegate;

import cn.com.zalrivik.pub.VideoPlus;

import com.hpplay.sdk.source.browse.api.ILelinkServiceManager;
import com.hpplay.sdk.source.browse.api.LelinkServiceManager;
import com.hpplay.sdk.source.browse.api.LelinkSetting;
import com.pridatra.share.ShareManager;
import com.pridatra.videoliveplatform.api.AppMetaInfoServiceImpl;
import com.pridatra.videoliveplatform.api.SandboxServiceConnector;
import com.pridatra.videoliveplatform.api.SparseSettingsStore;
import com.pridatra.videoliveplatform.config.ConfigFetcher;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.config.SdkSwitches;
import com.pridatra.videoliveplatform.dataplan.DataPlanManager;
import com.pridatra.videoliveplatform.dawangka.DawangkaManager;
import com.pridatra.videoliveplatform.freeplay.FreePlayLifecycle;
import com.pridatra.videoliveplatform.gamesdk.GameSdkLifecycle;
import com.pridatra.videoliveplatform.group.helper.CampusRoleFactory;
import com.pridatra.videoliveplatform.lifecycle.ActivityServiceImpl;
import com.pridatra.videoliveplatform.mainpage.skin.runtime.SkinManager;
import com.pridatra.videoliveplatform.pandasocket.listeners.MessageListenerRegistrar;
import com.pridatra.videoliveplatform.config3.RepoWarmup;
import com.pridatra.videoliveplatform.service.MiniVideoManager;
import com.pridatra.videoliveplatform.thirdsdkimp.ThirdSdkManager;
import com.pridatra.videoliveplatform.util.AppPreferences;
import com.pridatra.videoliveplatform.util.CrashHandler;
import com.pridatra.videoliveplatform.util.PandaRouter;
import com.pridatra.videoliveplatform.view.refreshlayout.PandaHeader;
import com.pridatra.videoliveplatform.voice.dynamicface.FaceResourceManager;
import com.pridatra.videoliveplatform.wukong.WKSdkListenerBridge;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.squareup.leakcanary.LeakCanary;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;

import tv.panda.account.AccountApiImpl;
import tv.panda.account.avatar.AccountIconUtil;
import tv.panda.account.avatar.login.AccountPrefs;
import tv.panda.game.GameCenterDownloader;
import tv.panda.hybrid.sdk.HybridEngine;
import tv.panda.hybrid.sdk.HybridHttpClientImpl;
import tv.panda.imagelib.GlideImageLoader;
import tv.panda.logger.PandaLogger;
import tv.panda.network.NetServiceImpl;
import tv.panda.pandasocket.PandaSocketClient;
import tv.panda.statistic.telravel.utils.BaseUtils;
import tv.panda.update.UpdateStub;
import tv.panda.utils.NetworkUtil;
import tv.panda.utils.NotificationHelper;
import tv.panda.videoliveplatform.LiveApplication;
import tv.panda.videoliveplatform.api.ActivityService;
import tv.panda.videoliveplatform.api.AppMetaInfoService;
import tv.panda.videoliveplatform.api.DanmuSocketService;
import tv.panda.videoliveplatform.api.RTCService;
import tv.panda.videoliveplatform.api.UpdateService;
import tv.panda.videoliveplatform.api.IMiniVideoService;
import tv.panda.videoliveplatform.api.ImageService;
import tv.panda.videoliveplatform.api.LogService;
import tv.panda.videoliveplatform.api.NetService;
import tv.panda.videoliveplatform.api.PandaSocketProvider;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.api.RuntimeConfigService;
import tv.panda.videoliveplatform.api.SandboxBridgeService;
import tv.panda.videoliveplatform.api.ShareDelegate;
import tv.panda.videoliveplatform.api.ShareService;
import tv.panda.videoliveplatform.api.StatisticService;
import tv.panda.videoliveplatform.api.WkMessageService;
import tv.panda.videoliveplatform.api.thirdsdk.ThirdSdkProvider;
import tv.panda.videoliveplatform.callback.DeviceInfoProvider;
import tv.panda.videoliveplatform.model.campus.BaseCampusRole;
import tv.panda.videoliveplatform.model.campus.CampusRoleManager;

public class PandaApplication extends Application implements LiveApplication, DeviceInfoProvider {
    private static final String TAG = "PandaApplication";
    /**
     * Set in attachBaseContext; getAppContext and getApplication return it from then on.
     */
    private static PandaApplication sApplication;
    /**
     * These service fields are assigned only in initMainProcess, so in other processes they stay
     * null and their getters return null.
     */
    private static NetService sNetService;
    private static ImageService sImageService;
    private static PlayerService sAccountService;
    private static StatisticService sStatisticService;
    private static AppMetaInfoService sAppMetaInfoService;
    /**
     * These fields are filled lazily by their getters on first call and reused afterwards.
     */
    private static PandaSocketProvider sPandaSocketService;
    private static LogService sLogService;
    private static ShareDelegate sAppUtils;
    private static ThirdSdkProvider sSdkService;
    private static RuntimeConfigService sAppRuntimeConfigService;
    private static WkMessageService sWKMessageService;
    private static SandboxBridgeService sSandboxBridgeService;
    private static UpdateService sUpdateService;

    /**
     * Becomes true in onCreate only when this process's name equals the package name; it gates the
     * main-process setup and the low-memory warm-up.
     */
    private  boolean isMainProcess = false;

    /**
     * Created in initMainProcess and exposed through getSplashWakeBoss; null outside the main
     * process.
     */
    private SplashWakeBoss mSplashWakeBoss;

    static {
        // Runs once when the class loads, before onCreate, so vector support and the default
        // refresh header are in place before any layout is built.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator() {
            @Override
            @NonNull
            public RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout) {
                // Applied to each layout that asks for a default header: transparent primary and
                // white accent colors, drag rate 0.7, no overscroll bounce or drag, and a 60 dp
                // header that triggers refresh at its full height (rate 1) and can be dragged to
                // 60 × 1.5 = 90 dp.
                layout.setPrimaryColorsId(android.R.color.transparent, android.R.color.white);//全局设置主题颜色
                layout.setDragRate(0.7f);
                layout.setEnableOverScrollBounce(false);
                layout.setEnableOverScrollDrag(false);
                layout.setHeaderHeight(60f);
                layout.setHeaderMaxDragRate(1.5f);
                layout.setHeaderTriggerRate(1f);
                return new PandaHeader(context);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context ctx) {
        super.attachBaseContext(ctx);
        // Stored at the earliest hook, so getAppContext works for code that runs before onCreate.
        sApplication = this;
        // Installed here, before onCreate, so classes in secondary dex files can be loaded by the
        // setup that follows.
        MultiDex.install(PandaApplication.this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (LeakCanary.isInAnalyzerProcess(this)) {
            // This process is dedicated to LeakCanary for heap analysis.
            // You should not init your app in this process.
            return;
        }
        // watch leaks
        LeakCanary.install(this);
        // Account prefs and SDK switches are set up in every process before the main-process
        // check, because the data-plan check below reads SdkSwitches in every process.
        AccountPrefs.init(getApplicationContext());
        SdkSwitches.init(getApplicationContext());
        // Looks for this pid among the running processes; only a name equal to the package name,
        // ignoring case, counts as main, so "app.pkg" matches while "app.pkg:worker" does not.
        int pid = Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                if (appProcess.processName.compareToIgnoreCase(getPackageName()) == 0) {
                    isMainProcess = true;
                    // Runs inside the loop, so isMainProcess is already true when the main-process
                    // blocks below are checked.
                    initMainProcess();
                    break;
                }
            }
        }
        if (isMainProcess) {
            /* 请求sdk控制信息 */
            SdkSwitches.requestConfig();
        }
        // Depends on the switch rather than on the process, so the data-plan service can also
        // start in secondary processes.
        if (SdkSwitches.isDataPlanEnabled()) {
            DataPlanManager.initService(getApplicationContext());
        }
        if (isMainProcess) {
            /* 请求客户端自定义禁用开关配置 */
            SdkSwitches.fetchDelayed(0L);
        }
        if (isMainProcess) {
            // Both run only in the main process.
            initVideoPlusPlusSDK();
            com.blankj.utilcode.util.Utils.init(this);
        }
        if (isMainProcess) {
            /* 加载皮肤 */
            SkinManager.parseSkinConfig().load(this);
        }
        // Runs in every process that gets past the LeakCanary check.
        NotificationHelper.createNotificationChannels(getApplicationContext());

    }

    /**
     * Steps depend on order: the foreground detector is built before AppMetaInfoServiceImpl
     * receives it, sNetService exists before the hybrid HTTP client asks it for an OkHttpClient,
     * and the account service is set before statistics registers this Application, whose getUid
     * reads it.
     */
    private void initMainProcess() {
        CrashHandler crashHandler = CrashHandler.getInstance(getApplicationContext());
        crashHandler.init();
        mSplashWakeBoss = new SplashWakeBoss();
        // One detector feeds both wake listeners. Its constructor registers it with this
        // Application, so it counts activities from this point on.
        ForegroundDetector fd = new ForegroundDetector(this);
        fd.addListener(mSplashWakeBoss);
        PermissionsWakeBoss permissionsWakeBoss = new PermissionsWakeBoss();
        fd.addListener(permissionsWakeBoss);
        sAppMetaInfoService = new AppMetaInfoServiceImpl(getApplicationContext(), fd);

        sNetService = new NetServiceImpl(getApplicationContext());
        sImageService = new GlideImageLoader(getApplicationContext());
        sLogService = new PandaLogger(getApplicationContext());
        sLogService.initLogger();
        // --init campus role
        CampusRoleManager.getInstance().setRoleFactory(new CampusRoleManager.RoleFactory() {
            @Override
            public BaseCampusRole createRole(String sRole) {
                return CampusRoleFactory.create(sRole);
            }
        });
        // --account
        AccountApiImpl account = new AccountApiImpl(getApplicationContext(), this);
        // Stored as the PlayerService that getAccountService returns, then initialized.
        sAccountService = account;
        account.initialize();
        UMConfigure.init(this, 1, "");
        // getStatisticService lazily fetches the StatisticManager singleton. This Application is
        // then registered as its device-info source, and it supplies getUid, getIsp and
        // getNetwork.
        getStatisticService().init(this, getApplicationContext());
        getStatisticService().registerDeviceInfoProvider(this);
        ConfigManager.init(getApplicationContext());// 初始化flag
        ConfigFetcher.init(getApplicationContext());// 初始化config
        FaceResourceManager.init(getApplicationContext());
        AccountIconUtil.init(getApplicationContext());
        AppPreferences.updateVersionState(getApplicationContext());
        // --lifecycle callbacks
        registerActivityLifecycleCallbacks(new FreePlayLifecycle());
        registerActivityLifecycleCallbacks(ActivityServiceImpl.getInstance());
        registerActivityLifecycleCallbacks(GameSdkLifecycle.getInstance());
        // Bugly starts only when ConfigManager's flag allows it; ConfigManager.init above has
        // already run.
        if (ConfigManager.isBuglyEnabled()) {
            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        }

        // 第三方sdk初始化
        getSdkService().init(getApplicationContext());
        // -- region 混合容器
        HybridHttpClientImpl.createInstance(getApplicationContext());
        // The hybrid HTTP client reuses the OkHttpClient from sNetService, which was created
        // earlier in this method.
        HybridHttpClientImpl.instance().setOkHttpClient(sNetService.getOkHttpClient(this));

        HybridEngine.createInstance(this);
        // The same hybrid client instance goes to both the hybrid engine and the network
        // HttpClientFactory, so both send requests through one client.
        HybridEngine.getInstance().setHybridHttpClient(HybridHttpClientImpl.instance());
        tv.panda.network.http.HttpClientFactory.instance.setHybridHttpClient(HybridHttpClientImpl.instance());
        // -- end 混合容器

        // 下载管理初始化
        tv.panda.live.server.download.DownloadManager.getInstance().init(getAppContext());
        tv.panda.live.server.download.DownloadManager.getInstance().start();
        GameCenterDownloader.getInstance(this).setSmallIcon(R.drawable.ic_launcher);
        ShareManager.installSdk(this);

        // 初始化大王卡SDK
        DawangkaManager.getInstance().init(this);
        // Lelink setup runs last; it catches its own exceptions, so it cannot abort
        // initMainProcess.
        initHappyLinkSDK();
    }

    @Override
    public ActivityService getActivityService() {
        // 用于处理activity跳转触发的各种事件，服务跟Application同生命周期
        return ActivityServiceImpl.getInstance();
    }

    private void initVideoPlusPlusSDK() {
        // Only runs when the Video++ switch is on. The VideoPlus call is posted to the main thread
        // 3000 ms later.
        if (SdkSwitches.isVideoJjEnabled()) {
            cn.com.norvarex.common.utils.UiUtils.postToMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    VideoPlus.init(PandaApplication.this, VideoPlus.VideoType.LIVEOS);
                }
            }, 3000L);
        }
    }

    private void initHappyLinkSDK() {
        try {
            // The setting is applied only when getInstance returns a manager; any exception while
            // building or applying it is caught and ignored.
            final LelinkSetting lelinkSetting = new LelinkSetting
                    .LelinkSettingBuilder("YOUR_LELINK_APP_ID", "YOUR_LELINK_APP_SECRET")
                    .build();
            ILelinkServiceManager mLelinkServiceManager = LelinkServiceManager
                    .getInstance(PandaApplication.this);
            if (mLelinkServiceManager != null) {
                mLelinkServiceManager.setLelinkSetting(lelinkSetting);
            }

        } catch (Exception e) {
        }

    }

    @Override
    public Application getApplication(){
        // Returns the static instance stored in attachBaseContext.
        return sApplication;
    }

    @Override
    public PlayerService getAccountService() {
        return sAccountService;
    }

    @Override
    public AppMetaInfoService getAppMetaInfoService() {
        return sAppMetaInfoService;
    }

    /**
     * Returns null on every call.
     */
    public DanmuSocketService getDanmuSocketService() {
        return null;
    }

    @Override
    public ImageService getImageService() {
        return sImageService;
    }

    @Override
    public LogService getLogService() {
        return sLogService;
    }

    @Override
    public NetService getNetService() {
        return sNetService;
    }

    public RTCService getRTCService() {
        return null;
    }

    @Override
    public ShareService getShareService(Context context) {
        // Builds a new ShareManager on each call, bound to the given context and the current log
        // service.
        return new ShareManager(context, getLogService());
    }

    @Override
    public StatisticService getStatisticService() {
        // Created on first call and reused afterwards; the getters below that test their field for
        // null follow the same lazy pattern.
        if (sStatisticService == null) {
            sStatisticService = tv.panda.statistic.StatisticManager.getInstance();
        }
        return sStatisticService;
    }

    public UpdateService getUpdateService() {
        if (sUpdateService == null) {
            sUpdateService = new UpdateStub();
        }
        return sUpdateService;
    }

    @Override
    public PandaSocketProvider getPandaSocketService() {
        if (sPandaSocketService == null) {
            sPandaSocketService = new PandaSocketClient(new MessageListenerRegistrar());
        }
        return sPandaSocketService;
    }

    @Override
    public ShareDelegate getAppUtils() {
        if (null == sAppUtils) {
            sAppUtils = new PandaRouter();
        }
        return sAppUtils;
    }

    @Override
    public IMiniVideoService getMiniVideoService() {
        return MiniVideoManager.getInstance();
    }

    @Override
    public ThirdSdkProvider getSdkService() {
        if(null==sSdkService){
            sSdkService = new ThirdSdkManager();
        }
        return sSdkService;
    }

    @Override
    public RuntimeConfigService getRuntimeConfigService() {
        if (sAppRuntimeConfigService == null) {
            sAppRuntimeConfigService = new SparseSettingsStore();
        }
        return sAppRuntimeConfigService;
    }

    @Override
    public WkMessageService getWKMessageService() {
        if (sWKMessageService == null) {
            sWKMessageService = new WKSdkListenerBridge();
        }
        return sWKMessageService;
    }

    @Override
    public SandboxBridgeService getSandboxBridgeService() {
        if (sSandboxBridgeService == null) {
            // On first call the connector is built from the static application instance.
            sSandboxBridgeService = new SandboxServiceConnector(PandaApplication.sApplication);
        }
        return sSandboxBridgeService;
    }

    /**
     * Returns the field without creating it, so the result is null until getSandboxBridgeService
     * has run once.
     */
    public SandboxBridgeService sandboxBridgeService() {
        return sSandboxBridgeService;
    }

    public SplashWakeBoss getSplashWakeBoss() {
        // Null unless initMainProcess has run in this process.
        return mSplashWakeBoss;
    }

    @Override
    public void onLowMemory() {
        // In the main process, a low-memory signal runs RepoWarmup before the framework's own
        // handling.
        if (isMainProcess) {
            RepoWarmup.warmUp(PandaApplication.this);
        }
        super.onLowMemory();
    }

    /**
     * Static access to the application context for code that has no Context; valid once
     * attachBaseContext has run.
     */
    public static Context getAppContext() {
        return sApplication;
    }

    @Override
    public String getUid() {
        // The account's user rid, converted to a string.
        return String.valueOf(getAccountService().getUserInfo().rid);
    }

    @Override
    public String getIsp() {
        return BaseUtils.getCarrierCode(getApplicationContext());
    }

    @Override
    public String getNetwork() {
        // The network type code from NetworkUtil, converted to a string.
        return String.valueOf(NetworkUtil.getNetworkType(getApplicationContext()));
    }
}
