/*
 * Shows a splash screen again when the app returns from the background after longer than a
 * configured number of seconds. onForeground queues a fetch of splash info on a shared
 * single-thread executor. The task posts a successful result to a main-thread Handler, which
 * starts SplashWakeActivity from the activity that came to the foreground. The isStopped flag is
 * set by onBackground, cleared by onForeground, and checked both before the fetch and before the
 * launch, so going back to the background drops a pending splash.
 */
package com.pridatra.videoliveplatform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pridatra.videoliveplatform.activity.SplashWakeActivity;
import com.pridatra.videoliveplatform.activity.WelcomeActivity;
import com.pridatra.videoliveplatform.config2.WelcomeConfig;
import com.pridatra.videoliveplatform.model.Result;
import com.pridatra.videoliveplatform.model.others.SplashInfo;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import tv.panda.account.avatar.login.AccountPrefs;

public class SplashWakeBoss implements ForegroundDetector.ForegroundListener {
    /**
     * Static, so every instance shares one worker thread and fetches run one at a time in
     * submission order.
     */
    public static final Executor executor = Executors.newSingleThreadExecutor();
    boolean isStopped = false;
    /**
     * Set through the setter when the entry activity has been shown. It suppresses the splash
     * until the next onBackground resets it.
     */
    boolean entryActivityWaked = false;

    public void setEntryActivityWaked(boolean entryActivityWaked) {
        this.entryActivityWaked = entryActivityWaked;
    }

    @Override
    public void onForeground(Activity act) {
        // No splash for WelcomeActivity, when entryActivityWaked is set, or when the background
        // gap is too short.
        if (!(act instanceof WelcomeActivity) && !entryActivityWaked
                && shouldShowSplash()) {
            isStopped = false;
            executor.execute(new SplashFetchTask(new WeakReference<>(this),
                    splashHandler, act));
        }
    }

    @Override
    public void onBackground(Activity act) {
        // Marks pending work as stopped and records the time, so shouldShowSplash can measure the
        // next background interval.
        isStopped = true;
        entryActivityWaked = false;
        // save time when app go to background
        AccountPrefs.saveBackgroundTime(System.currentTimeMillis());
    }

    private boolean shouldShowSplash() {
        boolean res = false;
        long backgroundTimeInSec = WelcomeConfig.getReshowBackgroundTime();
        // Needs a positive setting and a strictly longer gap: with 30 configured, a return 31000
        // ms after going to the background shows the splash, 30000 ms does not, and 0 or a
        // negative value disables it.
        if (backgroundTimeInSec > 0
                && System.currentTimeMillis() - AccountPrefs.getLastBackgroundTime() > 1000L * backgroundTimeInSec) {
            res = true;
        }
        return res;
    }

    static class SplashFetchTask implements Runnable {
        WeakReference<SplashWakeBoss> outerRef;
        Context appContext;
        Activity activity;
        Handler handler;

        public SplashFetchTask(WeakReference<SplashWakeBoss> outer, Handler handler,
                               Activity act) {
            outerRef = outer;
            appContext = act.getApplicationContext();
            activity = act;
            this.handler = handler;
        }

        @Override
        public void run() {
            // Exits if the listener is gone or the app went back to the background before this
            // task ran.
            if (outerRef == null || outerRef.get() == null || outerRef.get().isStopped) {
                return;
            }
            Result<SplashInfo> res = WelcomeActivity.parseSplashInfo(appContext);
            // Only errno 0 with data reaches the handler; any other result is dropped without a
            // message.
            if (res != null && res.errno == 0 && res.data != null) {
                SplashWakeInfo swi = new SplashWakeInfo(new WeakReference<>(activity), res.data);
                Message msg = handler.obtainMessage();
                msg.obj = swi;
                handler.sendMessage(msg);
            }
        }
    }

    private Handler splashHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            SplashWakeInfo swi = (SplashWakeInfo) msg.obj;
            // Checked again on the main thread, since the app may have gone to the background
            // while the fetch ran.
            if (!isStopped) {
                if (swi.activityRef != null && swi.activityRef.get() != null) {
                    Activity act = swi.activityRef.get();
                    Context appContext = act.getApplicationContext();
                    if (SplashWakeActivity.isSplashWakeNeeded(appContext, swi.splashInfo)) {
                        // Launches unless the keyguard is locked and the action type is "6" (or
                        // the info is null). A locked screen with action type "2" still launches.
                        if (!ForegroundDetector.isKeyguardLocked(appContext)
                                // activityType = 6 跳出开屏后进入锁屏提示输入密码，需要先解锁才能进
                                || (swi.splashInfo != null && !"6".equals(swi.splashInfo.actiontype))) {
                            Intent intent = new Intent(act, SplashWakeActivity.class);
                            intent.putExtra("splashInfo", swi.splashInfo);
                            act.startActivity(intent);
                            // A 0,0 transition makes the splash appear without an animation.
                            act.overridePendingTransition(0, 0);
                        }
                    }
                }
            }
        }
    };

    static class SplashWakeInfo {
        WeakReference<Activity> activityRef;
        SplashInfo splashInfo;

        public SplashWakeInfo(WeakReference<Activity> act, SplashInfo input) {
            activityRef = act;
            splashInfo = input;
        }
    }
}
