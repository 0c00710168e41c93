/*
 * Drives the list screen's timed behaviour from a main-thread Handler: a refresh when the screen
 * comes back after a long absence, a recurring prompt, and a one-time delayed location lookup. The
 * host calls setView once per view, then onResume and onPause with the screen's lifecycle. onPause
 * records the time and cancels every pending task, and onResume compares against that time before
 * re-arming the timers. The view is held weakly, so each task checks it is still alive before
 * using it. A found location is published to ListSdk.location, saved to preferences and reported
 * to stats.
 */
package tv.panda.hudong.xingyan.list.presenter;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import java.lang.ref.WeakReference;

import javax.inject.Inject;
import javax.inject.Singleton;

import fr.quentinklein.slt.LocationTracker;
import fr.quentinklein.slt.TrackerSettings;

import tv.panda.hudong.library.utils.DataPreferences;
import tv.panda.hudong.xingyan.list.ListSdk;
import tv.panda.hudong.xingyan.list.statistics.ListStatsReporter;
import tv.panda.hudong.xingyan.list.view.XYListView;

@Singleton
public class RefreshScheduler {

    private WeakReference<XYListView> viewRef;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Epoch millis of the last onPause; -1 means no pause since setView, so onResume skips the
     * stale-data check and a new view never inherits an old pause.
     */
    private long lastActiveTime = -1;
    /**
     * Static, so once a tracker has started this stays set across instances for the life of the
     * process.
     */
    private static boolean locationStarted = false;

    @Inject
    RefreshScheduler() {
    }

    public void setView(XYListView view) {
        viewRef = new WeakReference<>(view);
        lastActiveTime = -1;
    }

    public void onResume() {
        ListStatsReporter.reportListRefresh();
        // Clears every pending task, including a location lookup still waiting, before the timers
        // are re-armed.
        handler.removeCallbacksAndMessages(null);
        scheduleHidePrompt();
        if (lastActiveTime > 0) {
            long duration = System.currentTimeMillis() - lastActiveTime;
            // Two minutes is 120000 ms: a pause of 150 s triggers a refresh, and a pause of 90 s
            // does not.
            if (duration > 2 * 60 * 1000) {
                if (viewRef != null && viewRef.get() != null) {
                    viewRef.get().showRefresh();
                    viewRef.get().refreshData();
                }
            }
        }
        schedulePrompt();
        if (!locationStarted) {
            // The lookup waits 30 s and runs only if the view is still shown then; an onPause
            // before that cancels it.
            handler.postDelayed(refreshTask, 30 * 1000);
        }
    }

    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (viewRef != null && viewRef.get() != null && viewRef.get().isShow()) {
                startLocationTracking(viewRef.get().getContext());
            }
        }
    };

    public void onPause() {
        lastActiveTime = System.currentTimeMillis();
        handler.removeCallbacksAndMessages(null);
    }

    public void schedulePrompt() {
        handler.removeCallbacks(showPromptTask);
        handler.postDelayed(showPromptTask, 180 * 1000);
    }

    private void scheduleHidePrompt() {
        handler.removeCallbacks(hidePromptTask);
        handler.postDelayed(hidePromptTask, 5 * 1000);
    }

    private Runnable showPromptTask = new Runnable() {
        @Override
        public void run() {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().showPrompt();
                // Example cycle: onResume posts hide at 5 s, hide re-posts show at 185 s, show
                // hides again at 190 s, so the prompt is visible for 5 s about every 185 s.
                scheduleHidePrompt();
            }
        }
    };

    private Runnable hidePromptTask = new Runnable() {
        @Override
        public void run() {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().gonePrompt();
                schedulePrompt();
            }
        }
    };

    private void startLocationTracking(Context context) {
        if (context != null && !locationStarted) {
            final Context appContext = context.getApplicationContext();

            TrackerSettings settings =
                    new TrackerSettings()
                            .setUseGPS(true)
                            .setUseNetwork(true)
                            .setUsePassive(true)
                            .setTimeout(5 * 1000);

            int fineLocationCheck = ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION);
            int coarseLocationCheck = ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION);
            // 0 is PERMISSION_GRANTED; returning here when both are denied leaves locationStarted
            // false, so a later resume retries.
            if (fineLocationCheck != 0 && coarseLocationCheck != 0) {
                return;
            }

            new LocationTracker(appContext, settings) {
                @Override
                public void onLocationFound(@NonNull Location location) {
                    ListSdk.location = location;
                    DataPreferences.saveStringValue(appContext, "key_location_latitude", location.getLatitude() + "");
                    DataPreferences.saveStringValue(appContext, "key_location_longitude", location.getLongitude() + "");
                    DataPreferences.saveStringValue(appContext, "key_location_altitude", location.getAltitude() + "");
                    ListStatsReporter.reportLocation(location.getLongitude(), location.getLatitude(), location.getAltitude());
                    // The tracker stops after the first fix or the 5 s timeout, so each one yields
                    // at most one location.
                    stopListening();
                }

                @Override
                public void onTimeout() {
                    stopListening();
                }
            }.startListening();
            locationStarted = true;
        }
    }
}
