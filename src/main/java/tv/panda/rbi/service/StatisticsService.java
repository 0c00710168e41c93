/*
 * Runs as a started, unbound service that turns each request into an HTTP report. onCreate builds
 * one ReportSender on the shared StatManager HTTP helper, and onStartCommand passes the intent's
 * data to buildAndSend. buildAndSend joins the map's query string onto the URL and sends it with
 * an empty body. Service types 1 and 4 are handled, and a missing "service_type" counts as 1; any
 * other type is ignored.
 */
package tv.panda.rbi.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;

import tv.panda.rbi.StatManager;
import tv.panda.rbi.http.ReportSender;
import tv.panda.rbi.http.ResponseCallback;
import tv.panda.rbi.util.MapUtils;

public class StatisticsService extends Service {
    private ReportSender reporter;

    public StatisticsService() {
        super();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 启动服务，忽略启动时抛出的异常
     */
    public static void startServiceSafely(Context context, Intent intent) {
        // startService can throw, for example when background starts are not allowed, and that
        // exception is swallowed here so callers need no handling.
        try {
            context.startService(intent);
        } catch (final Exception e) {
        }
    }

    @Override
    public void onCreate() {
        // The sender is built once per service instance; its callback returns false and takes no
        // action on the result.
        if (reporter == null) {
            reporter = new ReportSender(StatManager.getInstance().getHttpHelper(), new ResponseCallback() {
                @Override
                public boolean onResult(boolean result, String response, String context) {
                    return false;
                }
            });
        }
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int serviceType = intent.getIntExtra("service_type", 1);
        switch (serviceType) {
            case 1:
            case 4:
                Serializable data = intent.getSerializableExtra("service_data");
                String url = intent.getStringExtra("service_data");
                buildAndSend(url, (HashMap<String, String>) data);
                break;
            default:
                break;
        }
        // If the process is killed, the service is not restarted, and undelivered requests are
        // lost.
        return Service.START_NOT_STICKY;
    }

    private void buildAndSend(String url, HashMap<String, String> data) {
        String baseUrl = MapUtils.toQueryString(data);
        // Nothing is sent when the URL is null or empty.
        if (!TextUtils.isEmpty(url) && url.length() > 0) {
            if (!(url.substring(url.length() - 1, url.length())).equals("&")) {
                url += "&";
                url += baseUrl;
            } else {
                url += baseUrl;
            }
            reporter.send(url, "");
        }
    }
}
