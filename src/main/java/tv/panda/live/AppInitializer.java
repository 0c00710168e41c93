/*
 * Runs application start-up in one of two modes, chosen by the from argument. Mode 1 immediately
 * sets up image loading, logging, routing, network and download services, the stream manager,
 * settings, streaming and statistics. Mode 2 first returns early inside LeakCanary's analyzer
 * process, then installs LeakCanary and a lifecycle tracker. It then repeats the mode 1 setup,
 * adding crash handling, a foreground login guard and analytics, but only when the current
 * process's pid and name match the package. Any other value of from does nothing.
 */
package tv.panda.live;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.qiniu.pili.droid.streaming.StreamingEnv;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

import tv.panda.live.image.FrescoConfig;
import tv.panda.live.net2.NetClient;
import tv.panda.live.panda.CrashHandler;
import tv.panda.live.panda.hero.HeroIconCache;
import tv.panda.live.permission.ActivityForegroundTracker;
import tv.panda.live.res.LevelAvatarManager;
import tv.panda.live.server.download.DownloadManager;
import tv.panda.live.util.AppForegroundHelper;
import tv.panda.live.router.AppRouter;
import tv.panda.live.util.DeviceInfoUtil;
import tv.panda.live.util.SettingPrefs;
import tv.panda.live.biz.bean.error.UserInfo2;
import tv.panda.live.log.Logger;
import tv.panda.live.login.logger.LLogger;
import tv.panda.statistic.telravel.StatisticsSdk;
import tv.panda.stream.LiveStreamManager;
import com.alibaba.android.arouter.launcher.ARouter;
import tv.panda.live.login.WebLoginActivity;
import tv.panda.live.panda.SettingActivity;
import tv.panda.StreamHelper;

/**
 * 应用启动初始化类
 */
public class AppInitializer {
    private static final String TAG = AppInitializer.class.getSimpleName();

    private static void initServices(Context context) {
        // The common request parameters are registered on tv.panda.live.net.impl2.NetClient, not
        // on the imported NetClient that is initialised two lines below. The download manager is
        // initialised before it is started.
        initNetParams(context);
        DownloadManager.getInstance().init(context);
        DownloadManager.getInstance().start();
        NetClient.init(context);
    }

    private static void initLog(Context context) {
        // The channel passed here comes from DeviceInfoUtil, which mode 1 prepares with initExtras
        // and mode 2 with initChannel before this call.
        Logger.init(context, DeviceInfoUtil.getChannel(context));
    }

    /**
     * 初始化路由库
     */
    private static void initRouter(Application app) {
        // The router's log and debug switches are set before ARouter.init, and only when Logger
        // reports logging enabled, so release setups keep them off.
        if (Logger.isEnabled()) {
            ARouter.openLog();
            ARouter.openDebug();
            LLogger.getInstance().showLog(true);
            ARouter.setLogger(LLogger.getInstance());
        }
        ARouter.init(app);
        // Both routes are registered after init and map fixed paths to the web login and simple
        // setting screens.
        ARouter.register("/live_login/account/web", WebLoginActivity.class);
        ARouter.register("/live_panda/simple_setting", SettingActivity.class);
    }

    /**
     * 初始化统计接口
     */
    private static void initStatistics(Context context) {
        // Runs after LiveStreamManager.init in both modes. If no stream info is available, the
        // user id stays an empty string.
        UserInfo2 userInfo = LiveStreamManager.getInstance().getStreamInfo();
        String uid = "";
        if (userInfo != null) {
            uid = userInfo.rid;
        }
        StatisticsSdk.selectSender(1).bindUser(context, uid, 0);
    }

    /**
     * 初始化网络公共参数
     *
     * @param context {@link Context}
     */
    private static void initNetParams(Context context) {
        Map<String, String> params = new HashMap<>();
        // Version, platform and channel are handed to the network client as common parameters
        // under these underscore-prefixed keys.
        params.put("__version", DeviceInfoUtil.getVersion(context));
        params.put("__plat", DeviceInfoUtil.getPlatformName());
        params.put("__channel", DeviceInfoUtil.getChannel(context));
        tv.panda.live.net.impl2.NetClient net = tv.panda.live.net.impl2.NetClient.getInstance();
        net.addCommonParams(context, params);
    }


    /**
     * 初始化Fresco
     *
     * @param context {@link Context}
     */
    private static void initFresco(Context context) {
        Fresco.initialize(context, FrescoConfig.getInstance().buildConfig(context));
    }

    private static void initPermissionGuard(Application app) {
        // The tracker reports activity foreground and background changes to ForegroundLoginGuard,
        // which may restart the app into the login screen.
        ActivityForegroundTracker foregroundDetector = new ActivityForegroundTracker(app);
        ForegroundLoginGuard permissionsWakeBoss = new ForegroundLoginGuard();
        foregroundDetector.addListener(permissionsWakeBoss);
    }

    private static void initUmeng(Application app) {
        UMConfigure.init(app, UMConfigure.DEVICE_TYPE_PHONE, "");
        // Turns on encryption for the data the analytics SDK reports.
        UMConfigure.setEncryptEnabled(true);
    }

    /**
     * 应用启动初始化(支持多进程)
     *
     * @param app 请传入Application
     */
    public static void start(Application app, int from, StreamHelper.NetworkProvider clientInterface) {
        switch (from) {
            case 1:
                // Mode 1 runs unconditionally in whatever process calls it and uses initExtras
                // rather than initChannel.
                final Context context = app.getApplicationContext();
                StreamHelper.setProvider(clientInterface);
                AppRouter.init(context);
                DeviceInfoUtil.initExtras(context);
                initFresco(context);
                initLog(context);
                initRouter(app);
                initServices(context);
                LiveStreamManager.init(context, from);
                SettingPrefs.init(context);
                LevelAvatarManager.getInstance().refreshLevelAvatars(context);
                StreamingEnv.init(context);
                StreamingEnv.setLogLevel(Log.ERROR);
                initStatistics(context);
                HeroIconCache.init(app);
                break;
            case 2:
                final Context applicationContext = app.getApplicationContext();

                // LeakCanary does its heap analysis in a separate process. Returning there keeps
                // all app setup out of that process.
                if (com.squareup.leakcanary.LeakCanary.isInAnalyzerProcess((Context) app)) {
                    return;
                }
                com.squareup.leakcanary.LeakCanary.install(app);

                app.registerActivityLifecycleCallbacks(AppForegroundHelper.getInstance());

                // Only the entry whose pid is this process and whose name equals the package name,
                // which is the main process, runs the setup. Other processes of the app skip it.
                int pid = Process.myPid();
                ActivityManager mActivityManager = (ActivityManager) applicationContext.getSystemService(Context.ACTIVITY_SERVICE);
                if (mActivityManager != null) {
                    for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                        // only initialize in the main process
                        if (appProcess.pid == pid
                                && appProcess.processName.compareToIgnoreCase(applicationContext.getPackageName()) == 0) {
                            StreamHelper.setProvider(clientInterface);
                            AppRouter.init(applicationContext);
                            DeviceInfoUtil.initChannel(applicationContext);
                            initFresco(applicationContext);
                            initLog(applicationContext);
                            initRouter(app);
                            initServices(applicationContext);
                            LiveStreamManager.init(applicationContext, from);
                            SettingPrefs.init(applicationContext);
                            LevelAvatarManager.getInstance().refreshLevelAvatars(applicationContext);
                            // Crash handling, the permission guard and analytics are set up only
                            // in mode 2.
                            CrashHandler crashHandler = CrashHandler.getInstance();
                            crashHandler.init(applicationContext);
                            StreamingEnv.init(applicationContext);
                            StreamingEnv.setLogLevel(Log.ERROR);
                            initStatistics(applicationContext);
                            HeroIconCache.init(app);
                            initPermissionGuard(app);
                            initUmeng(app);
                        }
                    }
                }
                break;
            default:
        }
    }

}
