/*
 * On each foreground event, acts only when the tracker says the app was not yet in the foreground
 * and the activity is not the login screen. In that case it restarts the whole process into
 * LoginActivity when any of three runtime permissions is missing. It also restarts on the first
 * check after start or after a background event when the stream manager reports neither a login
 * nor a stream address. Every onForeground clears firstCheck, and onBackground sets it again.
 */
package tv.panda.live;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.jakewharton.processphoenix.ProcessPhoenix;

import tv.panda.live.permission.ActivityForegroundTracker;
import tv.panda.stream.LiveStreamManager;

/**
 * 前台检查登录
 */
public class ForegroundLoginGuard implements ActivityForegroundTracker.ForegroundListener {

    /**
     * Because of this flag, the login-state restart fires only on the first foreground event of a
     * session, while missing permissions trigger a restart on every qualifying event.
     */
    private boolean firstCheck = true;

    @Override
    public void onForeground(Activity act) {
        boolean hasPermissions = true;

        if (!ActivityForegroundTracker.isAppInForeground(act.getApplicationContext())) {
            // The login screen is matched by its name string, so no compile-time reference to its
            // class is needed, and that screen itself never triggers a restart.
            if (!act.getClass().getName().equalsIgnoreCase("tv.panda.live.login.LoginActivity")) {
                if (ContextCompat.checkSelfPermission(act, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    hasPermissions = false;
                }

                if (ContextCompat.checkSelfPermission(act, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    hasPermissions = false;
                }

                if (ContextCompat.checkSelfPermission(act, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    hasPermissions = false;
                }

                if (!hasPermissions) {
                    Intent intent = createLoginIntent(act);
                    if (intent != null) {
                        // ProcessPhoenix ends the current process and starts this intent in a
                        // fresh one.
                        ProcessPhoenix.triggerRebirth(act, intent);
                    }
                } else if (!LiveStreamManager.getInstance().isLoginStatus()
                        && !LiveStreamManager.getInstance().hasStreamAddress()
                        && firstCheck) {
                    Intent intent = createLoginIntent(act);
                    if (intent != null) {
                        ProcessPhoenix.triggerRebirth(act, intent);
                    }
                }
            }
        }

        firstCheck = false;
    }

    private Intent createLoginIntent(Context context) {
        Class<?> aLoginActivityClass = null;
        try {
            // The class is loaded by name. If it is absent, the stack trace is printed and null is
            // returned, so both callers skip the restart.
            aLoginActivityClass = Class.forName("tv.panda.live.login.LoginActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        Intent intent = null;
        if (aLoginActivityClass != null) {
            intent = new Intent();
            intent.setClass(context, aLoginActivityClass);
            // NEW_TASK with CLEAR_TASK makes the login screen the only activity in its task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        return intent;
    }

    @Override
    public void onBackground(Activity act) {
        firstCheck = true;
    }

}
