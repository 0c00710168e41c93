package com.pridatra.videoliveplatform.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Keeps one game-SDK authorization at a time: when a game opens AuthWebActivity while an earlier
 * one is still open, the earlier one is finished.
 */
public class GameSdkLifecycle implements Application.ActivityLifecycleCallbacks {
    private static final GameSdkLifecycle INSTANCE = new GameSdkLifecycle();

    private WeakReference<Activity> authActivity;

    private GameSdkLifecycle() {
    }

    public static GameSdkLifecycle getInstance() {
        return INSTANCE;
    }

    /** Finishes the authorization that is still open, before a new one starts. */
    public void reset() {
        Activity previous = authActivity == null ? null : authActivity.get();
        if (previous != null && !previous.isFinishing()) {
            previous.finish();
        }
        authActivity = null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof AuthWebActivity) {
            Activity previous = authActivity == null ? null : authActivity.get();
            if (previous != null && previous != activity && !previous.isFinishing()) {
                previous.finish();
            }
            authActivity = new WeakReference<>(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (authActivity != null && authActivity.get() == activity) {
            authActivity = null;
        }
    }
}
