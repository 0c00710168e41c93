/*
 * Tracks whether the app has any started activity by counting activity start and stop callbacks,
 * after the constructor registers the instance with the Application. When the count goes from 0 to
 * 1, each registered listener gets onForeground. When it falls back to 0, the stop time is
 * recorded and each listener gets onBackground. Listeners are kept in a copy-on-write list, so
 * adding one during a notification loop does not disturb that loop. A static helper reports
 * whether the keyguard restricts input, so listeners can hold off while the screen is locked.
 */
package com.pridatra.videoliveplatform;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArrayList;

public class ForegroundDetector implements Application.ActivityLifecycleCallbacks {

    public interface ForegroundListener {
        void onForeground(Activity act);

        void onBackground(Activity act);
    }

    private int startedActivityCount;
    private boolean inBackground = true;
    private long lastStoppedTime = 0;
    private CopyOnWriteArrayList<ForegroundListener> listeners = new CopyOnWriteArrayList<>();

    public ForegroundDetector(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * 判断是否锁屏
     */
    public static boolean isKeyguardLocked(Context mContext) {
        // Defaults to true, so any failure to reach the keyguard service is reported as locked.
        boolean isLocked = true;
        try {
            KeyguardManager myKM = (KeyguardManager) mContext
                    .getSystemService(Context.KEYGUARD_SERVICE);
            isLocked = myKM.inKeyguardRestrictedInputMode();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isLocked;
    }

    public boolean isForeground() {
        return startedActivityCount > 0;
    }

    public void addListener(ForegroundListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity act) {
        // The pre-increment makes only the 0 to 1 step notify listeners; a second started activity
        // (count 1 to 2) changes nothing.
        if (++startedActivityCount == 1) {
            // too short interval, may only be keyguard on/off
            if (System.currentTimeMillis() - lastStoppedTime < 200) {
                inBackground = false;
            }
            /* Transition from background to foreground */
            for (ForegroundListener container : listeners) {
                // Each listener call is wrapped separately, so an exception from one listener does
                // not stop the rest from being notified.
                try {
                    container.onForeground(act);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity act) {
        // Fires only when the last started activity stops (count 1 to 0).
        if (--startedActivityCount == 0) {
            lastStoppedTime = System.currentTimeMillis();
            inBackground = true;
            /* Transition from foreground to background */
            for (ForegroundListener container : listeners) {
                try {
                    container.onBackground(act);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
