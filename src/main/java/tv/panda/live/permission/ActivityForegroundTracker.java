/*
 * Counts started activities through the application's lifecycle callbacks to tell when the app as
 * a whole enters or leaves the foreground, and notifies registered listeners at each change. The
 * count rises in onActivityStarted and falls in onActivityStopped, so only the 0→1 and 1→0 edges
 * fire callbacks. Two static helpers ask system services directly whether the keyguard is showing
 * and whether the app's process ranks as foreground.
 */
package tv.panda.live.permission;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 应用程序是否在前台
 *
 */
public class ActivityForegroundTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Time of the last 1→0 transition; while it is still 0 the elapsed time is huge, so the 200 ms
     * check below cannot pass before the first background event.
     */
    private long lastStopTime = 0;

    /**
     * Copy-on-write, so a listener added while callbacks are being dispatched does not break the
     * loop.
     */
    private CopyOnWriteArrayList<ForegroundListener> listeners = new CopyOnWriteArrayList<ForegroundListener>();

    public interface ForegroundListener {
        public void onForeground(Activity activity);
        public void onBackground(Activity activity);
    }

    public ActivityForegroundTracker(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    private int startedCount = 0;
    private boolean coldStart = true;

    @Override
    public void onActivityStarted(Activity activity) {
        // When one activity opens another, the new one is started before the old one is stopped,
        // so the count stays above zero and in-app navigation fires no foreground event.
        ++startedCount;
        if (startedCount == 1) {
            // A return within 200 ms of the last stop clears coldStart; e.g. stopped at t=1000 and
            // restarted at t=1150 gives 150 < 200.
            if(System.currentTimeMillis() - lastStopTime < 200){
                coldStart = false;
            }
            for (ForegroundListener listener : listeners) {
                // Each listener is isolated: its exception is printed and the remaining listeners
                // still run.
                try {
                    listener.onForeground(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        --startedCount;

        if (startedCount == 0) {
            lastStopTime = System.currentTimeMillis();
            coldStart = true;

            for (ForegroundListener listener : listeners) {
                try {
                    listener.onBackground(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void addListener(ForegroundListener listener) {
        listeners.add(listener);
    }

    public static boolean isDeviceLocked(Context context) {
        // Reports locked when the service lookup or call throws, so a failure is treated as
        // locked.
        boolean isLocked = true;
        try {
            KeyguardManager myKM = (KeyguardManager) context
                    .getSystemService(Context.KEYGUARD_SERVICE);
            isLocked = myKM.inKeyguardRestrictedInputMode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isLocked;
    }

    /**
     * Whether the system counts this app's process as foreground (a visible, resumed activity).
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only the process whose name equals the package name is checked; a missing entry
                // or a null service yields false.
                if (context.getPackageName().equals(process.processName)) {
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }
}
