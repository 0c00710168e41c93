/*
 * A short-lived started service that reports wake-up events to a statistics endpoint and prepares
 * the push agent. startAliveService starts it. onCreate goes on only if the phone-state permission
 * is granted, and then fills the report fields. onStartCommand optionally starts the assist
 * manager, reports starts coming from outside, and schedules a timer. The timer posts to a
 * main-thread handler, which configures the push agent, cancels the timer and stops the service.
 * The assist manager calls back into requestAssist, which starts the partner service and reports
 * that request.
 */
package com.pridatra.videoliveplatform.alive;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.pridatra.videoliveplatform.alive.assist.TencentAssistManager;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.config2.ConfigStore;
import com.pridatra.videoliveplatform.config2.FeatureControl;
import com.pridatra.videoliveplatform.pandasocket.ChatMessageHandler;
import com.pridatra.videoliveplatform.pandasocket.ConnectionStateHandler;
import com.pridatra.videoliveplatform.pandasocket.PacketListenerDispatcher;
import com.pridatra.videoliveplatform.pandasocket.PacketResultCallback;
import com.pridatra.videoliveplatform.pandasocket.PushMessageHandler;
import com.pridatra.videoliveplatform.pandasocket.PushNotificationConfig;
import com.pridatra.videoliveplatform.pandasocket.PushStatisticsReporter;

import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

import tv.panda.component.PSAgent;
import tv.panda.rbi.device.AesHelper;
import tv.panda.statistic.device.DeviceIdManager;
import tv.panda.statistic.telravel.c.HttpClient;
import tv.panda.statistic.telravel.c.HttpRequest;
import tv.panda.statistic.telravel.c.ResultCallback;
import tv.panda.statistic.telravel.utils.BaseUtils;

public class AliveService extends Service implements TencentAssistManager.AssistCallback, ResultCallback {
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Starts made through startAliveService carry this action and are not reported. onStartCommand
     * reports any other action as an outside start.
     */
    private static String serviceAction="AliveService";

    /**
     * A null context returns quietly. Any throwable from startService is swallowed, so a refused
     * start just does nothing.
     */
    public static void startAliveService(Context context) {
        if (context == null)
            return;
        try {
            Intent aliveintent = new Intent(context, AliveService.class);
            aliveintent.setAction(serviceAction);
            context.startService(aliveintent);
        }catch (Throwable e){

        }
    }

    public AliveService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // checkSelfPermission returns 0 when granted. Without the permission the service stops
        // itself and initialized stays false, so onStartCommand does no work.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != 0) {
            stopSelf();
            Log.d(TAG, "onCreate: stopSelf()");
        } else {
            ConfigManager.init(getApplicationContext());
            initStatistics();
        }
    }

    /**
     * Fills every field reportEvent reads. initialized is set last, so reports are only built
     * after all fields are assigned. The model is Base64 encoded without line wraps so it fits a
     * query string.
     */
    private void initStatistics() {
        statisticConfig = DeviceIdManager.getInstance().getRequester();
        statisticClient = new HttpRequest(statisticConfig, this);
        appVersion = BaseUtils.getVersionName(this);
        platform = BaseUtils.getScreenType(this);
        guid = BaseUtils.getDeviceIdHash(this);
        channel = BaseUtils.getChannel(this);
        deviceModel = Base64.encodeToString(Build.MODEL.getBytes(),Base64.NO_WRAP);
        osVersion = Build.VERSION.RELEASE;
        packageName = getPackageName();
        deviceId = AesHelper.encrypt(BaseUtils.getImei(this), "YOUR_16_BYTE_KEY");
        initialized = true;
    }

    /**
     * The value ends with "?", so reportEvent appends the query parameters directly after it.
     */
    private String punchPath = "mobile_punch.gif?";//数据上报路径

    String TAG = "AliveService";
    private String sdid = "";
    private String reserved = "";
    private String imei = "";
    private String os = "android";
    private String uid = "0";
    private String deviceId = ""; //设备id
    private String guid;
    private String platform;
    private String channel;
    private String appVersion;
    private String packageName;

    public int status = 0;
    private HttpClient statisticConfig;
    private String deviceModel;
    private String osVersion;
    private HttpRequest statisticClient;
    /**
     * Set only by initStatistics. It gates all work in onStartCommand.
     */
    boolean initialized = false;


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (initialized) {
            // The assist manager is a singleton, and its start cancels its own previous timer, so
            // repeated start commands do not stack polls.
            if (FeatureControl.isTencentNewsAliveEnabled()) {
                TencentAssistManager instance = TencentAssistManager.getInstance();
                instance.setCallback(this);
                instance.start();
            }
            // A null intent throws inside this try and is swallowed, so the timer below is still
            // scheduled.
            try {
                String action = intent.getAction();
                String assistFromAPPPackage = intent.getStringExtra("AssistFromAPPPackage");
                String assistFromAPPVersion=intent.getStringExtra("AssistFromAPPVersion");
                if (!serviceAction.equals(action)) {
                    LinkedHashMap<String, String> seriz_data = new LinkedHashMap<>();
                    // msgid 10161 with type "1" is used only when both extras are non-empty and
                    // the package matches the assist package. Otherwise msgid 10172 with an empty
                    // type is used.
                    if (TencentAssistManager.isAssistRequest(assistFromAPPPackage,assistFromAPPVersion)){
                        seriz_data.put("msgid","10161");
                        seriz_data.put("type","1");
                    }else{
                        seriz_data.put("msgid","10172");
                        seriz_data.put("type","");
                    }
                    seriz_data.put("location","-1");
                    reportEvent(seriz_data);
                }
            }catch (Throwable e){

            }

            // Cancels any earlier timer first, so repeated start commands leave only one timer
            // running.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    handler.sendMessage(msg);
                }
            };
            //开始计划任务
            timer.scheduleAtFixedRate(timerTask, 0L, 5L * 1000);
        }
        // After a kill, the system will not recreate the service until another start command
        // arrives.
        return START_NOT_STICKY;
    }

    /**
     * Bound to the main looper, so the push agent calls and stopSelf run on the main thread even
     * though ticks come from the timer thread. The handler acts only when the stored
     * "getui_switch" flag is true, and that flag defaults to false. When it acts, it binds and
     * unbinds the listed handler classes and sends the agent's wake-up broadcast. It then cancels
     * the timer and stops the service, so each start lasts at most until the first handled tick.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            if (getApplicationContext() != null && ConfigStore.getBooleanFrom(getApplicationContext(), "getui_switch", false)) {
                PSAgent.getInstance(getApplicationContext()).bindPushHandler(PushNotificationConfig.class);
                PSAgent.getInstance(getApplicationContext()).unbindPushHandler(PushMessageHandler.class);
                PSAgent.getInstance(getApplicationContext()).bindSendResultHandler(ChatMessageHandler.class);
                PSAgent.getInstance(getApplicationContext()).unbindSendResultHandler(ConnectionStateHandler.class);
                PSAgent.getInstance(getApplicationContext()).bindStatisticHandler(PacketResultCallback.class);
                PSAgent.getInstance(getApplicationContext()).bindConnectionHandler(PushStatisticsReporter.class);
                PSAgent.getInstance(getApplicationContext()).unbindStatisticHandler(PacketListenerDispatcher.class);
                PSAgent.getInstance(getApplicationContext()).sendWakeUpBroadcast();
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            if (AliveService.this != null) {
                AliveService.this.stopSelf();
            }
        }
    };

    /**
     * The assist manager calls this when the partner service is not seen running. The action plus
     * the package target the partner app's service. The two extras are the same ones
     * isAssistRequest checks on the receiving side. The start is then reported with msgid 10161
     * and type "2".
     */
    @Override
    public void requestAssist() {
        Intent intent = new Intent();
        //启动对方的service的Action
        intent.setAction("com.tencent.news.push.ASSIST");
        intent.setPackage("com.tencent.news");
        intent.putExtra("AssistFromAPPPackage", "com.pridatra.videoliveplatform");
        intent.putExtra("AssistFromAPPVersion", BaseUtils.getVersionName(getApplicationContext()));
        startService(intent);

        LinkedHashMap<String, String> seriz_data = new LinkedHashMap<>();
        seriz_data.put("type","2");
        seriz_data.put("msgid","10161");
        seriz_data.put("location","-1");
        reportEvent(seriz_data);
    }
    /**
     * 数据上报方法
     * @param seriz_data 存储用户构建的参数
     */
    private void reportEvent(LinkedHashMap seriz_data){
        // Callers here set only msgid, location and type. When plat, version or channel is missing
        // or empty, the values from initStatistics are used. A missing location becomes "-1".
        String msgid=(String)seriz_data.get("msgid");
        String location=(String)seriz_data.get("location");
        if(location==null)location="-1";

        String urlhead = "https://stats.example/";
        String plat,version,channel_local;
        if (TextUtils.isEmpty((String)seriz_data.get("plat"))) {
            plat = platform;
        } else{
            plat = (String)seriz_data.get("plat");
        }

        if (TextUtils.isEmpty((String)seriz_data.get("version"))) {
            version = appVersion;
        } else{
            version = (String)seriz_data.get("version");
        }

        if (TextUtils.isEmpty((String)seriz_data.get("channel"))) {
            channel_local = channel;
        } else {
            channel_local = (String)seriz_data.get("channel");
        }

        // Only channel and name are URL-encoded. date is milliseconds divided by 1000, so 1234567
        // ms gives 1234. ran changes on every call and count is always 1. Keys absent from the
        // map, such as name and source, go into the string as the text null.
        String url = urlhead + punchPath + "event=click&plat=" + plat + "&channel=" + Uri.encode(channel_local) + "&version=" + version + "&uid=" + uid + "&idfd=" + deviceId + "&guid=" + guid + "&date=" + System.currentTimeMillis() / 1000L + "&msgid=" + msgid + "&location=" + location + "&count=" + ("1") + "&ran=" + Math.random() + "&pdid=" + BaseUtils.getPdid(guid, packageName) + "&name=" + Uri.encode((String) seriz_data.get("name")) + "&source=" + ((String) seriz_data.get("source")) + "&type=" + (String) seriz_data.get("type") + "&sdid=" + sdid;

        statisticClient.send(url, null);
    }

    /**
     * The assist manager uses this context for its package and running-service checks.
     */
    @Override
    public Context getContext() {
        return this.getApplicationContext();
    }

    @Override
    public boolean onResult(boolean isSuccess, String msg, String url) {
        return true;
    }
}
