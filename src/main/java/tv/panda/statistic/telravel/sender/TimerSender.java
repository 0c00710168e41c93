/*
 * Collects playback statistics from a StatsProvider and sends them to TimerService as type 3
 * intents. An immediate event gets a buffer counter and the common parameters. sendEventDelayed
 * stores parameters and starts a Timer that calls reportStats, which tracks peak and average
 * speed. Once the interval has passed, reportStats sends one snapshot and resets the window. stop
 * cancels the timer and clears the provider and counters.
 */
package tv.panda.statistic.telravel.sender;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import tv.panda.statistic.telravel.service.TimerService;

/**
 * 每2秒采集一次播放统计，按设定间隔批量提交。
 */
public class TimerSender extends BaseSender implements Sender {

    private static TimerSender instance = new TimerSender();

    public static String onlineType = "online";
    public static String bufferType = "buffer";
    public static String actionType = "action";

    Timer timer;
    TimerTask timerTask;
    /**
     * Window length in ms; replaced by the ms of the sendEventDelayed call that creates the timer.
     */
    long intervalMs = 1 * 60 * 1000;//default
    private StatsProvider statProvider;
    private long maxTcpSpeed;
    /**
     * Byte counter at the start of the window; 0 means not yet sampled.
     */
    private long lastTrafficBytes;
    long startTime = 0;
    private int bufferCount = 0;
    private int tickCount = 0;

    private Map statsBuffer = new HashMap();


    public void sendEvent(Map params){
        // The caller's map is changed in place, so it must be mutable, and commonParams overwrite
        // its keys.
        String type = (String) params.get("type");

        if (bufferType.equals(type)) {
            // Pre-increment numbers buffer events from 1, so the third gets bc=3; stop resets the
            // count.
            params.put("bc", ++bufferCount);
        }

        params.putAll(commonParams);

        if(statProvider != null){
            params.put("strNum",statProvider.getStrNum());
        }

        super.sendEvent(params);
    }

    public static TimerSender getInstance() {
        return instance;
    }

    protected void sendBatch(Map batchParams){

        if(contextRef==null || contextRef.get()==null){
            return ;
        }

        batchParams.putAll(commonParams);
        Intent service = new Intent(contextRef.get(), TimerService.class);
        service.putExtra("ServiceType",3);
        service.putExtra("mData",(Serializable)batchParams);
        service.putExtra("Uid",defaultUid);
        TimerService.dispatchIntent(contextRef.get(), service);

    }

    public synchronized void sendEventDelayed(Map params, int ms) {
        pendingEvents.putAll(params);
        pendingEvents.putAll(commonParams);

        // Only the first call after stop creates the timer; later calls just merge parameters, and
        // their ms is ignored.
        if (timer == null && timerTask == null) {
            timer = new Timer();
            intervalMs = ms;
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    reportStats();
                }
            };
            // The first tick runs at once, then every 2000 ms on the Timer's own thread.
            timer.scheduleAtFixedRate(timerTask, 0, 2 * 1000);
        }
    }

    public void reportStats() {
        // The catch keeps exceptions from escaping into java.util.Timer, which would cancel the
        // timer and stop all later ticks.
        try {
            if (statProvider == null) {
                return;
            }

            long curTcpSpeed = statProvider.getTcpSpeed();
            // Sampled on the first tick; after that each snapshot leaves the window's end value as
            // the next baseline.
            if (lastTrafficBytes == 0)
                lastTrafficBytes = statProvider.getTrafficBytes();
            if (maxTcpSpeed < curTcpSpeed) {
                maxTcpSpeed = curTcpSpeed;
            }

            if (startTime == 0) {
                startTime = System.currentTimeMillis();
            }

            tickCount += 2;

            //report once per interval
            if (System.currentTimeMillis() - startTime >= intervalMs) {

                float avgSpeed = 0;
                if (statProvider != null) {
                    long curVrSpeed = statProvider.getTrafficBytes();
                    // Bytes in the window are divided by 1024 and by 120, so 1228800 new bytes
                    // give 1228800 / 1024 / 120 = 10.0.
                    avgSpeed = (curVrSpeed - lastTrafficBytes) / 1024f / 120f;
                    lastTrafficBytes = curVrSpeed;
                    long maxVrSpeed = (maxTcpSpeed < curTcpSpeed) ? curTcpSpeed : maxTcpSpeed;
                    statsBuffer.clear();
                    statsBuffer.putAll(pendingEvents);
                    statsBuffer.put("current_url", statProvider.getCurrentUrl());
                    statsBuffer.put("p2purl", statProvider.getP2pUrl());
                    statsBuffer.put("vr", statProvider.getVrSpeed());
                    statsBuffer.put("res", statProvider.getResolution());
                    statsBuffer.put("max_vr", formatSpeed(maxVrSpeed, 1024));
                    statsBuffer.put("avg_vr", String.format(Locale.US, "%.1f", avgSpeed));
                    statsBuffer.put("base_vr", formatSpeed(curTcpSpeed, 1024));
                    statsBuffer.put("sdk", statProvider.getSdkVersion());
                    statsBuffer.put("strNum", statProvider.getStrNum());
                    statsBuffer.put("sdktype", statProvider.getSdkType());
                    statsBuffer.put("fver", "0.7.8.1503");
                    // Provider extras go in last, so they overwrite any key set above.
                    statsBuffer.putAll(statProvider.getExtraStats());
                }
                //send immediately
                sendBatch(statsBuffer);

                startTime = 0;
                tickCount = 0;
                maxTcpSpeed = 0;
            }
        } catch (Exception e) {
            //nothing
        }
    }

    /**
     * Divides by timeInMilli and then by 1000, so with 1024 the result is traffic / 1024 to one
     * decimal: 2048 gives "2.0", and a non-positive divisor gives "0".
     */
    public static String formatSpeed(long traffic, long timeInMilli) {
        if (timeInMilli <= 0) {
            return "0";
        }
        float speed = (traffic * 1000f / timeInMilli);
        return String.format(Locale.US, "%.1f", speed / 1000);
    }

    /**
     * The provider, buffer count, startTime, traffic baseline and max speed are cleared even if no
     * timer is running. Pending events are cleared only when a timer existed.
     */
    public synchronized void stop() {
        // Both fields end up null, so the next sendEventDelayed starts a fresh timer.
        if (timer != null) {
            timer.cancel();
            timerTask.cancel();
            pendingEvents.clear();
            timer = null;
            timerTask = null;
        }
        // Later ticks return at once until setListener supplies a provider again.
        statProvider = null;
        bufferCount = 0;
        startTime = 0;
        lastTrafficBytes = 0;
        maxTcpSpeed = 0;
        tickCount = 0;
    }

    public void startTimer(Context context, int autoStat) {

    }

    public void setUser(Context context, String uid) {
        this.contextRef = new WeakReference<Context>(context);
        this.defaultUid = uid;
    }

    public void addCommonParams(Map params) {
        this.commonParams.putAll(params);
    }

    public void setStatProvider(StatsProvider statProvider) {
        this.statProvider = statProvider;
    }

    /**
     * Supplies the live player values that reportStats samples on each tick and copies into each
     * snapshot.
     */
    @SuppressWarnings("rawtypes")
    public interface StatsProvider {

        String getSdkVersion();

        String getStrNum();

        String getSdkType();

        String getCurrentUrl();

        String getP2pUrl();

        long getTcpSpeed();

        long getTrafficBytes();

        String getVrSpeed();

        String getResolution();

        Map getExtraStats();

    }
}
