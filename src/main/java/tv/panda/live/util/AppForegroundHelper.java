/*
 * Tracks whether any of the app's activities are started or resumed by counting lifecycle
 * callbacks in static counters. It tells registered listeners when the app comes to the foreground
 * or stops being visible. A resumed activity fires onEnterForeground while resumes outnumber
 * pauses. A stopped activity fires onEnterBackground once stops catch up with starts. Listeners
 * are kept in a copy-on-write list, so they can add or remove themselves during a callback.
 */
package tv.panda.live.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArrayList;

import tv.panda.live.log.Logger;

public class AppForegroundHelper implements Application.ActivityLifecycleCallbacks {

  private final static String TAG = AppForegroundHelper.class.getSimpleName();
  /**
   * Volatile, so the double-checked lazy creation in getInstance hands other threads a fully built
   * object.
   */
  private static volatile AppForegroundHelper instance;
  /**
   * The counters are static and only ever grow. Only the differences between them are checked, so
   * the tests stay correct however many callbacks have already arrived.
   */
  private static int resumedCount;
  private static int pausedCount;
  private static int startedCount;
  private static int stoppedCount;

  private CopyOnWriteArrayList<ForegroundListener> listeners = new CopyOnWriteArrayList<>();

  private AppForegroundHelper() {
  }

  public static AppForegroundHelper getInstance() {
    if (instance == null) {
      synchronized (AppForegroundHelper.class) {
        if (instance == null) {
          instance = new AppForegroundHelper();
        }
      }
    }
    return instance;
  }

  public void addListener(ForegroundListener listener) {
    listeners.add(listener);
  }

  public void removeListener(ForegroundListener listener) {
    listeners.remove(listener);
  }

  @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
  }

  @Override public void onActivityDestroyed(Activity activity) {

  }

  /**
   * This fires on every resume while the app is in the foreground, not only on the switch from
   * background. Moving from activity A to B pauses A (resumed 1, paused 1) and then resumes B (2
   * and 1), so listeners hear about B as well.
   */
  @Override public void onActivityResumed(Activity activity) {
    resumedCount++;
    if (isAppForeground()) {
      for (ForegroundListener listener : listeners) {
        // Each listener call is wrapped, so a listener that throws doesn't stop the others from
        // being told.
        try {
          listener.onEnterForeground(activity);
        } catch (Throwable e) {
          e.printStackTrace();
        }
      }
    }
  }

  public interface ForegroundListener {
    /**
     * Called when entering foreground.
     */
    void onEnterForeground(Activity activity);

    /**
     * Called when entering background.
     */
    void onEnterBackground(Activity activity);
  }

  @Override public void onActivityPaused(Activity activity) {
    pausedCount++;
    Logger.d(TAG, "application is in foreground: " + isAppForeground());
  }

  @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

  }

  @Override public void onActivityStarted(Activity activity) {
    startedCount++;
  }

  /**
   * When switching between activities, the new one starts before the old one stops, so the started
   * count stays ahead and no background event fires. The counts only become equal when the last
   * visible activity stops.
   */
  @Override public void onActivityStopped(Activity activity) {
    stoppedCount++;
    Logger.d(TAG, "application is visible: " + isAppVisible());
    if (!isAppVisible()) {
      for (ForegroundListener listener : listeners) {
        try {
          listener.onEnterBackground(activity);
        } catch (Throwable e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * @return true if the application is visible.
   */
  public static boolean isAppVisible() {
    return (startedCount > stoppedCount);
  }

  public static boolean isAppForeground() {
    return resumedCount > pausedCount;
  }
}
