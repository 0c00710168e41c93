/*
 * Android Service that builds statistics report URLs and sends each one on a new background
 * thread. onCreate gathers the app version, platform, guid, channel, encoded device model, OS
 * release and package name once. onStartCommand then picks a report by the ServiceType extra and
 * fills the rest from the intent's serialized mData map. Type 0 starts a fixed-rate HeartbeatTask
 * timer, types 1, 3, 4 and 5 send click, playback, barrage-status and upgrade reports, and type 2
 * passes the whole intent to IntentRequestTask. Types 0, 1, 3 and 4 store the Uid extra in a field
 * that later reports share.
 */
package telravel.panda.com.telravel.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import telravel.panda.com.device.DeviceManager;
import telravel.panda.com.telravel.constant.EventType;
import telravel.panda.com.telravel.util.StatisticsUtils;

public class TimerService extends Service {
    private Timer timer;
    private TimerTask task;
    private String baseUrl = "http://dd.example/";
    private String punchPath = "client_punch.gif?";
    private String mobilePunchPath = "mobile_punch.gif?";
    private String barragePunchPath = "barrage_punch.gif?";
    private String upgradePunchPath = "client_upgrade_punch.gif?";
    private String model;
    private String sysVersion;
    private String guid;
    private String channel;
    /**
     * Reset to "0" by types 0, 1, 3 and 4 whenever their intent has no Uid extra.
     */
    private String uid = "0";
    private String packageName;

    public int count = 0;
    static String DATA_FILE_NAME = "RbiData.txt";

    /**
     * Only the first call creates and schedules the timer, which fires at once and then every time
     * milliseconds; later calls keep the first period. task must already exist, and onCreate
     * ensures this because Android calls it before onStartCommand.
     */
    private void startTimer(int time) {
        if (timer == null) {
            timer = new Timer();
            timer.scheduleAtFixedRate(task, 0, time);
        }
    }

    /**
     * The intent carries only ServiceType 0 and Time, so when it is handled the uid field goes
     * back to "0".
     */
    public static void start(Context context, int time) {
        Intent intent = new Intent(context, TimerService.class);
        intent.putExtra("ServiceType", 0); //0代表setTimer
        intent.putExtra("Time", time);
        context.startService(intent);
    }

    /**
     * Takes a LinkedHashMap, so onStartCommand first copies the intent's map into one. A missing
     * location becomes "-1" and a missing msgid the text "null"; date is in Unix seconds and ran
     * is a whole number from 0 to 9.
     */
    private void sendClickEvent(LinkedHashMap map) {
        String msgid = (String) map.get("msgid");
        String loc = (String) map.get("location");

        if (loc == null) {
            loc = "-1";
        }

        String url = this.baseUrl + mobilePunchPath + "event=click" +
                "&plat=" + platform + "&channel=" + Uri.encode(this.channel) +
                "&version=" + appVersion +
                "&uid=" + uid +
                "&guid=" + guid +
                "&date=" + System.currentTimeMillis() / 1000 + "&msgid=" + msgid +
                "&location=" + loc +
                "&count=1&ran=" + (int) (Math.random() * 10) +
                "&pdid=" + StatisticsUtils.getPdid(guid, packageName);

        new Thread(new ClickReportSender(TimerService.this, url)).start();
    }

    private void sendUpgradeEvent(Map map) {
        // A device id longer than 64 characters, or no id at all, is sent as an empty mid.
        String mid = "";//机器唯一id
        String deviceId = DeviceManager.getInstance().getDeviceId();
        if (deviceId != null) {
            if (deviceId.length() > 64) {
                mid = "";
            } else {
                mid = deviceId;
            }
        }

        // Map values other than msg are appended without encoding; a missing key appears as "null".
        StringBuffer sb = new StringBuffer(this.baseUrl + upgradePunchPath +
                "guid=" + guid +
                "&mid=" + mid +
                "&sv=" + sysVersion +
                "&network=" + map.get("network") +
                "&model=" + model +
                "&errno=" + map.get("errno") +
                "&msg=" + Uri.encode(String.valueOf(map.get("msg"))) +
                "&cur_v=" + appVersion +
                "&down_v=" + map.get("version") +
                "&page=" + map.get("page") +
                "&path=" + map.get("path") +
                "&md5=" + map.get("md5") +
                "&f_upgrade=" + map.get("isforceupgrade") +
                "&size=" + map.get("size") +
                "&pdid=" + StatisticsUtils.getPdid(guid, packageName));

        new Thread(new UpgradeReportSender(TimerService.this, sb)).start();
    }

    /**
     * Cancels both the timer and the task so no further heartbeats run. The timer field stays set,
     * so a later startTimer call schedules nothing.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            task.cancel();
        }
    }

    private void sendDanmuStatus(Map map) {
        StringBuffer sb = null;
        try {
            // A missing rid becomes an empty string before it is URL-encoded as UTF-8. Every Java
            // platform must support UTF-8, so the catch is not expected to run.
            String rid = (String) map.get("rid") == null ? "" : (String) map.get("rid");
            rid = URLEncoder.encode(rid, "UTF-8");
            String mid = "";//机器唯一id
            String deviceId = DeviceManager.getInstance().getDeviceId();
            if (deviceId != null) {
                if (deviceId.length() > 64) {
                    mid = "";
                } else {
                    mid = deviceId;
                }
            }

            // st, ip and network are copied from the map without encoding; tm is in Unix seconds
            // and r is a random fraction in [0, 1).
            sb = new StringBuffer(this.baseUrl + barragePunchPath +
                    "event=danmustatus" +
                    "&uid=" + uid +
                    "&guid=" + guid +
                    "&ver=" + appVersion +
                    "&rid=" + rid +
                    "&mid=" + mid +
                    "&cid=" + Uri.encode(this.channel) +
                    "&st=" + map.get("st") +
                    "&ip=" + map.get("ip") +
                    "&tm=" + System.currentTimeMillis() / 1000 +
                    "&r=" + Math.random() +
                    "&model=" + model +
                    "&network=" + map.get("network") +
                    "&pdid=" + StatisticsUtils.getPdid(guid, packageName));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        new Thread(new DanmuStatusSender(TimerService.this, sb)).start();

    }

    private void sendPlaybackEvent(Map map) throws UnsupportedEncodingException {
        String[] lastEventData = {""};
        String eventType = (String) map.get("type");
        StringBuffer sb = null;

        try {
            String rid = (String) map.get("rid") == null ? "" : (String) map.get("rid");
            rid = URLEncoder.encode(rid, "UTF-8");
            // current_url is URL-encoded here and then also passed through
            // StatisticsUtils.encodeUrl before it goes into the u parameter.
            String u = (String) map.get("current_url") == null ? "" : (String) map.get("current_url");
            u = URLEncoder.encode(u, "UTF-8");

            sb = new StringBuffer(this.baseUrl + punchPath +
                    "event=" + eventType +
                    "&uid=" + uid +
                    "&bid=live_app&pid=" + this.platform +
                    "&ver=" + appVersion +
                    "&ref=&sdkver=1.0.0" +
                    "&rid=" + rid +
                    "&mid=" + guid +
                    "&cid=" + Uri.encode(this.channel) +
                    "&u=" + StatisticsUtils.encodeUrl(u) +
                    "&tm=" + System.currentTimeMillis() / 1000 +
                    "&r=" + Math.random());

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Only error and buffer events add fields: error adds er and rt, and buffer adds bt, bc
        // and a fixed br=4. Any other type goes straight to the common tail.
        if (EventType.ERROR.equals(eventType)) {
            // error
            sb.append("&er=" + map.get("er") + "&rt=" + map.get("rt"));
        } else if (EventType.BUFFER.equals(eventType)) {
            // buffer
            sb.append("&bt=" + map.get("bt") + "&bc=" + map.get("bc") + "&br=4");
        }

        // deviceid is appended without encoding, exactly as DeviceManager returns it. res goes
        // through String.valueOf before formatResolution, so a missing value is passed as "null".
        sb.append("&model=" + model + "&network=" + map.get("network")
                + "&vr=" + map.get("vr")
                + "&res=" + StatisticsUtils.formatResolution(String.valueOf(map.get("res")))
                + "&deviceid=" + DeviceManager.getInstance().getDeviceId()
                + "&sv=" + sysVersion
                + "&isp=" + StatisticsUtils.getIsp(this)
                + "&pdid=" + StatisticsUtils.getPdid(guid, packageName));

        new Thread(new PlaybackReportSender(TimerService.this, sb)).start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private String platform, appVersion;

    @Override
    public void onCreate() {

        super.onCreate();

        DeviceManager.getInstance().init(this);
        DeviceManager.getInstance().init(this, null);

        appVersion = StatisticsUtils.getAppVersion(this);
        platform = StatisticsUtils.getPlatform(this);
        guid = StatisticsUtils.getGuid(this);
        channel = StatisticsUtils.getChannel(this);
        // Base64 output can contain +, / and =, so the encoded model name is also URI-encoded
        // before it goes into query strings.
        model = Uri.encode(android.util.Base64.encodeToString(android.os.Build.MODEL.getBytes(), android.util.Base64.NO_WRAP));
        sysVersion = android.os.Build.VERSION.RELEASE;
        packageName = this.getPackageName();

        // The heartbeat task is created once here and reused by startTimer.
        task = new HeartbeatTask(this);
    }

    @Override
    public void onDestroy() {
        stopTimer();
        super.onDestroy();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // An intent with no ServiceType extra is treated as type 1, a click report.
        switch (intent.getIntExtra("ServiceType", 1)) {
            case 0:
                //0代表setTimer
                uid = intent.getStringExtra("Uid") == null ? "0" : intent.getStringExtra("Uid");
                // The default period is 15 * 60 * 1000 = 900000 ms, which is fifteen minutes.
                startTimer(intent.getIntExtra("Time", 15 * 60 * 1000));
                break;
            case 1:
                uid = intent.getStringExtra("Uid") == null ? "0" : intent.getStringExtra("Uid");
                Map mDatas = (Map) intent.getSerializableExtra("mData");
                // getSerializableExtra is cast to a plain Map while sendClickEvent takes a
                // LinkedHashMap, hence the copy.
                LinkedHashMap temp = new LinkedHashMap();
                temp.putAll(mDatas);
                //直播点击统计
                sendClickEvent(temp);
                break;
            case 2:
                // Type 2 leaves uid unchanged and hands the intent to IntentRequestTask on its own
                // thread.
                new Thread(new IntentRequestTask(TimerService.this, intent)).start();
                break;
            case 3:
                uid = intent.getStringExtra("Uid") == null ? "0" : intent.getStringExtra("Uid");
                Map mData = (Map) intent.getSerializableExtra("mData");
                try {
                    sendPlaybackEvent(mData);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                uid = intent.getStringExtra("Uid") == null ? "0" : intent.getStringExtra("Uid");
                Map danmu = (Map) intent.getSerializableExtra("mData");
                sendDanmuStatus(danmu);
                break;
            case 5:
                //upgrade
                Map upgrade = (Map) intent.getSerializableExtra("mData");
                sendUpgradeEvent(upgrade);
                break;
        }
        // START_NOT_STICKY means Android does not recreate the service after killing it unless new
        // intents are pending.
        return START_NOT_STICKY;
    }


}
