/*
 * Provides one process-wide entry point for statistics. When init is given a non-null context, it
 * sets up the shared HTTP helper, device info and the log manager. getStatReporter then lazily
 * creates a StatReporter bound to the application context. init must run before the first
 * getStatReporter call, because the reporter is cached and keeps whatever context existed when it
 * was made.
 */
package tv.panda.rbi;

import android.content.Context;

import okhttp3.OkHttpClient;

import tv.panda.rbi.device.DeviceInfo;
import tv.panda.rbi.device.ParamProvider;
import tv.panda.rbi.http.OkHttpHelper;
import tv.panda.rbi.log.XLogManager;
import tv.panda.rbi.stat.StatReporter;

public class StatManager {
    /**
     * Static, so every caller shares it even though init assigns it through the instance.
     */
    private static OkHttpHelper httpHelper;
    private static StatManager instance;
    private Context appContext;
    private StatReporter statReporter;

    private StatManager() {
    }

    public static StatManager getInstance() {
        if (instance == null) {
            instance = new StatManager();
        }
        return instance;
    }

    public StatManager init(Context context, OkHttpClient okHttpClient, String channel, String plat, String key, ParamProvider onConfigListener) {
        // With a null context, init changes nothing and still returns this, so chained calls keep
        // working.
        if (context != null) {
            // Only the application context is kept, so the manager does not hold an Activity
            // alive.
            this.appContext = context.getApplicationContext();
            httpHelper = new OkHttpHelper(this.appContext, okHttpClient);
            DeviceInfo.getInstance().init(this.appContext, channel, plat, key);
            DeviceInfo.getInstance().setConfigListener(onConfigListener);
            XLogManager.getInstance().init(this.appContext);
        }
        return this;
    }

    public OkHttpHelper getHttpHelper() {
        return httpHelper;
    }

    public StatReporter getReporter() {
        // Same result as getStatReporter, including its lazy creation.
        return getStatReporter();
    }

    public StatReporter getStatReporter() {
        if (statReporter == null) {
            this.statReporter = new StatReporter(this.appContext);
        }
        return statReporter;
    }
}
