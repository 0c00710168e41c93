/*
 * Turns incoming broadcasts into start commands for PSService and then arms a one-shot alarm three
 * minutes ahead. The alarm's PendingIntent targets this same receiver with the alarm action, so
 * each firing starts the service again, which reconnects the socket, and arms the next alarm,
 * keeping a repeating cycle going. The push-enabled setting is copied into every start intent.
 */
package com.pridatra.videoliveplatform.pandasocket;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.pridatra.videolivecore.settings.PushSettings;

import java.util.Calendar;

import tv.socket.util.DebugLog;
import tv.socket.util.VersionUtil;

/**
 * Forwards login, logout and alarm broadcasts to PSService and schedules
 * the next wake-up alarm.
 */
public class WakeUpReceiver extends BroadcastReceiver {

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void scheduleWakeUp(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent alarmIntent = createWakeUpIntent(context);
        // Cancelling with an equal PendingIntent removes any alarm still pending, so repeated
        // broadcasts leave a single alarm rather than several.
        alarmManager.cancel(alarmIntent);

        Calendar timeout = Calendar.getInstance();
        timeout.setTimeInMillis(System.currentTimeMillis());
        timeout.add(Calendar.MINUTE, 3);
        long scheduledTime = timeout.getTimeInMillis();

        // From KitKat on, set() may defer and batch alarms, so setExact is used there to keep the
        // three-minute timing.
        if (VersionUtil.hasKitKat()) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, scheduledTime, alarmIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, scheduledTime, alarmIntent);
        }
    }

    private PendingIntent createWakeUpIntent(Context context) {
        Intent intent = new Intent(context, WakeUpReceiver.class);
        intent.setAction("com.pridatra.WakeUpReceiver.action.AlarmManager");
        // The fixed request code 99 and the fixed action make every call produce a matching
        // PendingIntent, which is what lets cancel find the previous alarm.
        return PendingIntent.getBroadcast(context, 99, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();

            Intent startService = new Intent(context, PSService.class);
            startService.putExtra("isReceivePush", PushSettings.isPushEnabled());

            if (action != null) {
                // Any other action, including the alarm action, is passed to the service
                // unchanged.
                startService.setAction(action);

                if (action.equals("com.pridatra.videoliveplatform.action.LOGIN")) {
                    // The "rid" extra is forwarded as the service's user id; if it is 0, the LOGIN
                    // action is still sent but without the id, so the service reads 0 and skips
                    // the login.
                    int roomId = intent.getIntExtra("rid", 0);
                    if (roomId != 0) {
                        startService.setAction("com.pridatra.videoliveplatform.action.LOGIN");
                        startService.putExtra("extraKeyUserID", roomId);
                        Log.d("PandaSocket",
                                "WakeUpReceiver | BROADCAST_LOGIN " + roomId);
                    }
                } else if (action.equals("com.pridatra.videoliveplatform.action.LOGOUT")) {
                    startService.setAction("com.pridatra.videoliveplatform.action.LOGOUT");
                    Log.d("PandaSocket",
                            "WakeUpReceiver | BROADCAST_LOGOUT ");
                }
            }

            DebugLog.log("PandaSocket", "WakeUpReceiver.onReceive | action > "
                    + (action == null ? "null" : action));

            context.startService(startService);

            // Re-armed on every non-null broadcast, not only when the alarm fires.
            scheduleWakeUp(context);
        }
    }
}
