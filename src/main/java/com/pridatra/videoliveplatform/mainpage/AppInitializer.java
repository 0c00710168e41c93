/*
 * Runs the app's startup sequence from one entry point, start(), using the Application context and
 * the services taken from the AppServices passed to the constructor. start() works through a fixed
 * list of steps. It loads the stored main-page autoplay flag, binds push and socket handler
 * classes, and registers a shared local-broadcast receiver. It then schedules delayed SDK and
 * config work, installs one-shot update listeners, loads optional channel classes by reflection,
 * starts a service, and triggers data-plan and cache work. Several steps post work to a handler,
 * schedule it, or run it on an RxJava io thread, so start() can return before that work ends.
 * Failures of the reflective classes and of the service start are logged or swallowed, so the
 * later steps still run.
 */
package com.pridatra.videoliveplatform.mainpage;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.pridatra.share.channel.ShareChannel;
import com.pridatra.videoliveplatform.alive.AliveService;
import com.pridatra.videoliveplatform.config.ConfigFetcher;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.config.MainPageConfStore;
import com.pridatra.videoliveplatform.config.XingyanInitializer;
import com.pridatra.videoliveplatform.config3.RepoProvider;
import com.pridatra.videoliveplatform.dataplan.DataPlanManager;
import com.pridatra.videoliveplatform.mainpage.base.data.model.AutoplayConfig;
import com.pridatra.videoliveplatform.pandasocket.ChatMessageHandler;
import com.pridatra.videoliveplatform.pandasocket.ConnectionStateHandler;
import com.pridatra.videoliveplatform.pandasocket.PacketListenerDispatcher;
import com.pridatra.videoliveplatform.pandasocket.PacketResultCallback;
import com.pridatra.videoliveplatform.pandasocket.PushMessageHandler;
import com.pridatra.videoliveplatform.pandasocket.PushNotificationConfig;
import com.pridatra.videoliveplatform.pandasocket.PushStatisticsReporter;
import tv.panda.game.EventTracker;
import com.pridatra.videoliveplatform.util.HuaweiUtils;
import com.pridatra.videoliveplatform.push.IXMPushClient;
import com.pridatra.videoliveplatform.receiver.EnterRoomReceiver;
import com.pridatra.videoliveplatform.voice.dynamicface.FaceResourceManager;
import com.pridatra.videoliveplatform.wukong.message.ConnectionCallback;
import com.pridatra.videoliveplatform.wukong.message.MessageHandler;
import com.umeng.commonsdk.UMConfigure;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;
import tv.panda.account.avatar.AccountIconUtil;
import tv.panda.account.avatar.login.AccountPrefs;
import tv.panda.component.PSAgent;
import tv.panda.component.WukongAgent;
import tv.panda.hybrid.sdk.HybridEngine;
import tv.panda.statistic.telravel.StatisticsSdk;
import tv.panda.statistic.telravel.utils.BaseUtils;
import tv.panda.uikit.SpeedDotReporter;
import tv.panda.update.UpdateManager;
import tv.panda.update.service.LiveService;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.LogService;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.callback.AppUpdateListener;
import tv.panda.videoliveplatform.callback.UpdateCheckListener;
import tv.panda.videoliveplatform.event.MessageEvent2;

public class AppInitializer {
    /**
     * Static, so one receiver object is shared by every AppInitializer; registerEnterRoomReceiver
     * relies on that single instance when it unregisters before registering.
     */
    private static final EnterRoomReceiver enterRoomReceiver = new EnterRoomReceiver();
    private LogService logService;
    private PlayerService accountService;
    private AppServices pandaApp;
    private Context context;

    public AppInitializer(AppServices mPandaApp) {
        pandaApp = mPandaApp;
        context = mPandaApp.getApplication();
        logService = mPandaApp.getLogService();
        accountService = mPandaApp.getAccountService();
    }

    /**
     * Steps run in this order on the calling thread; work that one step posts or schedules is not
     * awaited before the next step starts.
     */
    public void start() {
        loadMainpageConfig();
        initXiaomiPush();
        registerSocketComponents();
        registerWukongComponents();
        registerEnterRoomReceiver();
        initSdkTimeouts();
        initUpdateCallbacks();
        initSChannelHandler();
        initOcpaReport();
        EventTracker.getInstance().init(context);
        HuaweiUtils.checkHuaweiOnce(context);
        HybridEngine.getInstance().cacheVerify();
        UMConfigure.setEncryptEnabled(true);
        // startService can throw, for example IllegalStateException when the platform refuses to
        // start a background service; the exception is swallowed so the data-plan check, the
        // skillbook preload and the selection load below still run.
        try {
            Intent serviceIntent = new Intent(context, LiveService.class);
            context.startService(serviceIntent);
        } catch (Exception mE) {
        }
        checkDataPlanConfig();
        preloadSkillbooks();
        RepoProvider.provideMainPageLocal(pandaApp).loadSelected();
    }

    private void preloadSkillbooks() {
        // Posted on the main handler 3000 ms after start(), so this cache load runs after the rest
        // of startup. Subscribing is what starts the fetch for key_cache_skillbooks, and the
        // emitted value is not used here.
        SpeedDotReporter.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RepoProvider.provideHeroRepo(pandaApp)
                        .get("key_cache_skillbooks")
                        .subscribe();
            }
        }, 3000);
    }

    private void checkDataPlanConfig() {
        // Posts an EventBus event with action CHECK_DATA_PLAN_CONFIG and an empty payload for any
        // subscribers, then lets DataPlanManager decide by its own checks whether to renew.
        EventBus.getDefault().post(new MessageEvent2("CHECK_DATA_PLAN_CONFIG", ""));
        DataPlanManager.renewIfNeeded();
    }

    private void initUpdateCallbacks() {
        // Both listeners are one-shot: every callback sets its own listener back to null, so a
        // later update cycle does not reach these callbacks unless they are installed again.
        UpdateManager.setAppUpdateListener(new AppUpdateListener() {
            @Override
            public void UpdateStart(String mVersion, String mPage,
                                    String mPath, String Md5, String mSize, String mIsForceUpgrade, String erron,
                                    String msg, String mType) {
                // Copies every update detail into a string map, adds the current network type, and
                // reports the map through statistics instance 6; init is called on that same
                // instance right before report.
                HashMap<String, String> eventMap = new HashMap<>();
                eventMap.put("version", mVersion);
                eventMap.put("page", mPage); //页面
                eventMap.put("path", mPath);
                eventMap.put("network", pandaApp.getStatisticService().getNetworkType(pandaApp.getApplication()));
                eventMap.put("md5", Md5);
                eventMap.put("size", mSize);
                eventMap.put("isforceupgrade", mIsForceUpgrade);
                eventMap.put("errno", erron);
                eventMap.put("msg", msg);
                eventMap.put("type", mType);
                StatisticsSdk.getInstance(6).init(context, "", 0);
                StatisticsSdk.getInstance(6).report(eventMap);
                UpdateManager.setAppUpdateListener((AppUpdateListener)null);
            }

            @Override
            public void UpdateErro() {
                UpdateManager.setAppUpdateListener((AppUpdateListener)null);
            }
        });
        UpdateManager.setUpdateCheckListener(new UpdateCheckListener() {
            @Override
            public void Update() {
                // The listener is removed at once, but the automatic check runs only after a 2000
                // ms delay on the main handler; isStarted is cleared after that check call.
                SpeedDotReporter.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UpdateManager.checkUpdateAuto(true);
                        UpdateManager.isStarted = false;
                    }
                }, 2000);
                UpdateManager.setUpdateCheckListener((UpdateCheckListener)null);
            }

            @Override
            public void noUpdate(String s) {
                UpdateManager.setUpdateCheckListener((UpdateCheckListener)null);
                // No delayed check follows in this case, so the started flag is cleared right
                // away.
                UpdateManager.isStarted = false;
            }
        });
    }

    private void initXiaomiPush() {
        // Runs only when AccountPrefs reports this push client as enabled; otherwise nothing is
        // logged or registered.
        if (AccountPrefs.isXiaomiPushEnabled()) {
            logService.log("XiaomiPush", "MyApplication onCreate");
            try {
                // The client class is loaded by name and called through reflection, so this code
                // has no compile-time reference to the concrete class; when it is absent,
                // ClassNotFoundException is logged as a normal path and startup continues.
                Class<?> sChannelHandle = Class.forName("com.pridatra.videoliveplatform.push.XMPushClient");
                // getInstance must be a public static method taking a Context, since it is invoked
                // with a null receiver. Its result must implement IXMPushClient, or the cast fails
                // and lands in the generic catch.
                Method method = sChannelHandle.getMethod("getInstance", Context.class);
                IXMPushClient xmPushClient = (IXMPushClient) method.invoke(null, context);
                // Registers with the two values BaseUtils derives from the context,
                // getDeviceIdHash and getPandaChk.
                xmPushClient.register(BaseUtils.getDeviceIdHash(context),
                        BaseUtils.getPandaChk(context));
                logService.log("XiaomiPush", "XiaomiPushInit is OK");
            } catch (ClassNotFoundException cnf) {
                logService.log("XiaomiPush", cnf.toString());
                logService.log("XiaomiPush", "XiaomiPush commonChannel is OK");
            } catch (Exception e) {
                logService.log("XiaomiPush", e.toString());
            }
        }
    }

    private void registerSocketComponents() {
        // Handler classes are bound or unbound by class object, and start() comes after all of
        // these calls, so the agent starts with this set of handlers in place.
        PSAgent.getInstance(context).bindPushHandler(PushNotificationConfig.class);
        PSAgent.getInstance(context).unbindPushHandler(PushMessageHandler.class);
        PSAgent.getInstance(context).bindSendResultHandler(ChatMessageHandler.class);
        PSAgent.getInstance(context).unbindSendResultHandler(ConnectionStateHandler.class);
        PSAgent.getInstance(context).bindStatisticHandler(PacketResultCallback.class);
        PSAgent.getInstance(context).bindConnectionHandler(PushStatisticsReporter.class);
        PSAgent.getInstance(context).unbindStatisticHandler(PacketListenerDispatcher.class);
        PSAgent.getInstance(context).start();

        // The alive service is started only after the socket agent has started, and only when the
        // feature switch allows it.
        startAliveServiceIfNeeded();
    }

    private void startAliveServiceIfNeeded() {
        if (com.pridatra.videoliveplatform.config2.FeatureControl.isTencentNewsAliveEnabled()) {
            AliveService.startAliveService(context);
        }
    }

    private void registerWukongComponents() {
        // Follows the same pattern as the socket setup: the class changes are made before start().
        WukongAgent.getInstance(context).unregisterClass(MessageHandler.class);
        WukongAgent.getInstance(context).registerClass(ConnectionCallback.class);
        WukongAgent.getInstance(context).start();
    }

    /** The room cards and banners ask EnterRoomReceiver through local broadcasts to switch rooms (one receiver). */
    private void registerEnterRoomReceiver() {
        IntentFilter filter = new IntentFilter("room");
        filter.addAction("xroom");
        // Unregistering first means that calling this again leaves the shared receiver registered
        // once rather than twice.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(enterRoomReceiver);
        LocalBroadcastManager.getInstance(context).registerReceiver(enterRoomReceiver, filter);
    }

    private void initSdkTimeouts() {
        // Each of the next four calls is given its own delay value, so these config and SDK tasks
        // are scheduled rather than run inline; FaceResourceManager.init is the only call here
        // without a delay argument.
        ConfigManager.scheduleRefresh(3000);
        ConfigFetcher.schedulePublish(4000);

        AccountIconUtil.initDelayed(4000);

        XingyanInitializer.initXingyanDelayed(3000, context);

        FaceResourceManager.init(context);
    }

    protected void initSChannelHandler() {
        try {
            // Uses the same optional-class pattern as the push client. The class is built through
            // its public no-argument constructor and must implement ShareChannel. Its absence is
            // logged as the normal commonChannel case, any other failure is logged with its
            // message, and startup continues either way.
            Class<?> sChannelHandle = Class.forName("com.pridatra.videoliveplatform.SChannelDynHandle");
            ShareChannel pHandle;
            pHandle = (ShareChannel) sChannelHandle.newInstance();
            pHandle.init(context, pandaApp.getLogService());
        } catch (ClassNotFoundException cnf) {
            logService.log("MainFragmentActivity", cnf.toString());
            logService.log("MainFragmentActivity", "commonChannel is OK");
        } catch (Exception e) {
            logService.log("MainFragmentActivity", e.toString());
        }
    }

    protected void initOcpaReport() {
        try {
            // Loads a second optional class with the same steps and logging as
            // initSChannelHandler, including the MainFragmentActivity log tag.
            Class<?> sChannelHandle = Class.forName("com.pridatra.videoliveplatform.OcpaReport");
            ShareChannel pHandle;
            pHandle = (ShareChannel) sChannelHandle.newInstance();
            pHandle.init(context, pandaApp.getLogService());
        } catch (ClassNotFoundException cnf) {
            logService.log("MainFragmentActivity", cnf.toString());
            logService.log("MainFragmentActivity", "commonChannel is OK");
        } catch (Exception e) {
            logService.log("MainFragmentActivity", e.toString());
        }
    }

    private void loadMainpageConfig() {
        // With no stored JSON, nothing is parsed and AutoplayConfig.enabled keeps whatever value
        // it already had.
        final String mainpageConfJson = MainPageConfStore.getMainPageConf();
        if (!TextUtils.isEmpty(mainpageConfJson)) {
            //解析的实时工作放于子线程
            rx.Observable.create(new rx.Observable.OnSubscribe<AutoplayConfig>() {
                @Override
                public void call(rx.Subscriber h) {
                    try {
                        JSONObject homeNewJson = new JSONObject(mainpageConfJson);
                        AutoplayConfig mainpageConfigInfo = new AutoplayConfig();
                        mainpageConfigInfo.loadFromJson(homeNewJson);
                        h.onNext(mainpageConfigInfo);
                    } catch (JSONException e) {
                        h.onCompleted();
                    }
                }
            }).subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new rx.Subscriber() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(Object o) {
                            AutoplayConfig mainpageConfigInfo = (AutoplayConfig) o;
                            if (mainpageConfigInfo != null) {
                                // Only the autoplay flag is kept; the rest of the parsed config is
                                // dropped once the flag is copied into the static field.
                                AutoplayConfig.enabled = mainpageConfigInfo.isAutoplay();
                            }
                        }
                    });
        }
    }
}
