/*
 * A process-wide singleton that polls every five seconds but acts at most once per four hours.
 * When it acts, it checks whether the partner package's assist service is running and, if not,
 * asks the registered callback to request help. start cancels and recreates the timer, and stop
 * cancels it. isServiceRunning also stops polling when the partner package is not installed. The
 * callback supplies the context for the checks and performs the actual start.
 */
package com.pridatra.videoliveplatform.alive.assist;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TencentAssistManager {
    /**
     * Created lazily without synchronization. AliveService calls getInstance from onStartCommand
     * on the main thread.
     */
    private static TencentAssistManager instance;
    private static String assistServiceName = "com.tencent.news.push.AssistURIService";
    private static String assistPackageName = "com.tencent.news";
    private AssistCallback callback;
    String TAG = "AliveService";
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Starts at zero, so the first tick after the first start always passes the interval check.
     * The singleton keeps this value across start calls, so a restart within four hours triggers
     * no new check.
     */
    private long lastCheckTime = 0;
    /**
     * 4 × 60 × 60 × 1000 = 14,400,000 ms, which fits in an int before widening.
     */
    private long checkInterval = 4 * 60 * 60 * 1000;
    public static TencentAssistManager getInstance() {
        if (instance == null) {
            instance = new TencentAssistManager();
        }
        return instance;
    }

    public void start() {
        // Stopping first leaves at most one timer.
        stop();

        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                long nowTs = System.currentTimeMillis();
                if (nowTs - lastCheckTime >= checkInterval) {
                    // The timestamp is updated before the check, so a check that finds the service
                    // missing still waits the full interval before the next one.
                    lastCheckTime = nowTs;
                    if (callback != null && !isServiceRunning(callback.getContext(), assistPackageName, assistServiceName)) {
                        callback.requestAssist();
                    }
                }
            }
        };
        timer.scheduleAtFixedRate(timerTask, 0L, 5L * 1000);
    }

    public void setCallback(AssistCallback iTencentNewsCallBack) {
        callback = iTencentNewsCallBack;
    }

    /**
     * When the package is not installed, this returns true and stops polling, so no request is
     * made. From API 26, getRunningServices lists only the caller's own services, so the loop is
     * skipped and false is returned. An empty or null service name also gives false, and so does
     * any throwable.
     */
    public boolean isServiceRunning(Context context, String mPackageName, String mServiceName) {
        boolean isRunning = false;
        if (context == null) {
            return isRunning;
        } else {
            try {
                if (!"".equals(mServiceName) && mServiceName != null) {
                    if (!isPackageInstalled(context, mPackageName)) {
                        stop();
                        return true;
                    } else {
                        if (Build.VERSION.SDK_INT < 26) {
                            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                            // Looks at up to 1000 entries and matches on class name alone, not on
                            // package.
                            ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList) am.getRunningServices(1000);

                            for (int i = 0; i < runningService.size(); ++i) {
                                if (runningService.get(i).service.getClassName().toString().equals(mServiceName)) {
                                    return true;
                                }
                            }
                        }

                        return false;
                    }
                } else {
                    return false;
                }
            } catch (Throwable e) {
                return isRunning;
            }
        }
    }

    public boolean isPackageInstalled(Context context, String packageName) throws
                                                                           Throwable {
        // Fetches the full installed list. containsPackage then compares each package name
        // exactly, so case matters.
        PackageManager pm = context.getApplicationContext().getPackageManager();
        List<PackageInfo> mpInfo = pm.getInstalledPackages(0);
        return containsPackage(mpInfo, packageName);
    }

    //查看包名为uri的应用是否安装 mpInfo应用列表 uri包名
    private boolean containsPackage(List<PackageInfo> mpInfo, String uri) {
        if (mpInfo != null) {
            for (int i = 0; i < mpInfo.size(); i++) {
                String pn = mpInfo.get(i).packageName;
                if (pn.equals(uri)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void stop() {
        // Both fields are nulled, so repeated calls do nothing.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    public static boolean isAssistRequest(String assistFromAPPPackage, String assistFromAPPVersion) {
        // Both extras must be non-empty. The package is compared case-insensitively, and the
        // version's content is not checked.
        if (TextUtils.isEmpty(assistFromAPPPackage) || TextUtils.isEmpty(assistFromAPPVersion))
            return false;
        return assistPackageName.equalsIgnoreCase(assistFromAPPPackage);
    }

    public interface AssistCallback {
        void requestAssist();

        Context getContext();
    }
}
