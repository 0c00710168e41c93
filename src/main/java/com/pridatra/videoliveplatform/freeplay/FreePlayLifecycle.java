package com.pridatra.videoliveplatform.freeplay;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Stops the free-play timing when the last started activity stops (the app goes to the
 * background), so time away from the player is not counted.
 */
public class FreePlayLifecycle implements Application.ActivityLifecycleCallbacks {
    private int started;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--started <= 0) {
            started = 0;
            FreePlayTracker.getInstance(activity).stopTiming();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
