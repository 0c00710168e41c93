/*
 * Static helpers that vibrate the device through the activity's Vibrator for a fixed or given
 * time, ignoring null activities.
 */
package com.pridatra.videoliveplatform.hq.utils;

import android.app.Activity;
import android.app.Service;
import android.os.Vibrator;

public class VibrateHelper {
  /**
   * Once vibrate has run this stays true, so each later call cancels any ongoing vibration before
   * starting a new 150 ms one.
   */
  private static boolean vibrating = false;
  
  public static void vibrate(Activity activity) {
    if (activity != null) {
      if (vibrating) {
        cancelVibrate(activity);
        vibrating = false;
      }
      vibrateFor(activity, 150);
      vibrating = true;
    }
  }
  
  public static void vibrateFor(Activity activity, long milliseconds) {
    if (activity != null) {
      Vibrator vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
      vib.vibrate(milliseconds);
    }
  }
  
  public static void cancelVibrate(Activity activity) {
    if (activity != null) {
      Vibrator vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
      vib.cancel();
    }
  }
}
