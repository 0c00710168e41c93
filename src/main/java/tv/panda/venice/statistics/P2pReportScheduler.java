/*
 * Process-wide singleton. Once started, it checks for a network connection every 8 seconds. When a
 * connection is found, and the VENICE switch preference is "1" and either the ISP or the LAN
 * report is more than 24 hours old, it initialises Venice and starts P2pStaticsService with the
 * user's rid and device id. After the network is found available, the check runs once and is not
 * scheduled again. stop cancels pending checks and drops the singleton, so the next getInstance
 * builds a new one.
 */
package tv.panda.venice.statistics;

import android.content.Context;
import android.os.Handler;

import tv.panda.statistic.device.DeviceIdManager;
import tv.panda.utils.NetworkUtil;
import tv.panda.utils.PreferenceUtils2;
import tv.panda.venice.Venice;
import tv.panda.videoliveplatform.AppServices;

public class P2pReportScheduler {

    private static P2pReportScheduler instance = null;

    private AppServices liveApp;
    private Context context;

    private final int retryDelayMs = 8000;
    private Handler handler = new Handler();
    private boolean started = false;

    public static P2pReportScheduler getInstance() {
        if (instance == null) {
            synchronized (P2pReportScheduler.class) {
                instance = new P2pReportScheduler();
            }
        }
        return instance;
    }

    public void start(Context context) {
        if (!started) {
            started = true;
            // The context must implement AppServices (the code expects the application object);
            // otherwise this cast throws ClassCastException.
            liveApp = (AppServices) context;
            this.context = context;

            //启动调度定时器，每 8s 检查一次网络是否可用
            handler.postDelayed(checkTask, 8000);
        }
    }

    private Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            if (!NetworkUtil.isNetworkAvailable(context)) {
                handler.postDelayed(this, retryDelayMs);
                return;
            }

            //是否使用Venice调度服务
            String venice = PreferenceUtils2.getConfString(context, "sdk_switch_VENICE_", "0");
            if ("1".equals(venice))
            {
                //检查是否24小时上报过，不满24小时不启动服务
                long interval=24*3600*1000;
                boolean isTime = false;

                long last_showtime=PreferenceUtils2.getConfLong(context, "last_p2p_isp_report_time", 0L);
                long now=System.currentTimeMillis();
                // A missing key reads as 0, so a first run is always due.
                if (now-last_showtime > interval) {
                    isTime = true;
                }

                last_showtime = PreferenceUtils2.getConfLong(context, "last_p2p_lan_report_time", 0L);
                if (now - last_showtime > interval) {
                    isTime = true;
                }

                // Either report being stale is enough here; the service then decides which report
                // to run.
                if (isTime)
                {
                    Venice.getInstance().init(context);
                    Venice.getInstance().load();
                    P2pStaticsService.start(context, String.valueOf(liveApp.getAccountService().getUserInfo().rid),
                            DeviceIdManager.getInstance().getDeviceId());
                }
            }
        }
    };

    public void stop() {
        handler.removeCallbacksAndMessages(null);
        started = false;
        synchronized (P2pReportScheduler.class) {
            instance = null;
        }
    }
}
