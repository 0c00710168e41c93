package com.pridatra.videoliveplatform.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import tv.panda.videoliveplatform.api.ActivityService;

/**
 * Keeps the app's living activities in the order they were created and the one last resumed, for
 * getCurrentActivity and for close, which finishes them all (exiting the app).
 */
public class ActivityServiceImpl implements ActivityService, Application.ActivityLifecycleCallbacks {
    private static final ActivityServiceImpl INSTANCE = new ActivityServiceImpl();

    private final List<WeakReference<Activity>> activities = new ArrayList<>();
    private WeakReference<Activity> current;

    private ActivityServiceImpl() {
    }

    public static ActivityServiceImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public Activity getCurrentActivity() {
        return current == null ? null : current.get();
    }

    @Override
    public void close(Context context) {
        List<WeakReference<Activity>> all = new ArrayList<>(activities);
        for (int i = all.size() - 1; i >= 0; i--) {
            Activity activity = all.get(i).get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
        current = null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(new WeakReference<>(activity));
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = new WeakReference<>(activity);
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
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (a == null || a == activity) {
                activities.remove(i);
            }
        }
        if (getCurrentActivity() == activity) {
            current = null;
        }
    }
}
