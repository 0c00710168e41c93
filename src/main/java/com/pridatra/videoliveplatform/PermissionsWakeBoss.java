/*
 * Listener attached to the foreground detector. On each return to the foreground it checks, in
 * order, that the screen is not locked, that the activity is not WelcomeActivity, and that
 * PermissionRequester says a request is due. Only then does it look at the storage and phone-state
 * permissions. onBackground does nothing.
 */
package com.pridatra.videoliveplatform;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.pridatra.videoliveplatform.activity.WelcomeActivity;

import com.jakewharton.processphoenix.ProcessPhoenix;

import tv.panda.videoliveplatform.permissions.PermissionRequester;

public class PermissionsWakeBoss implements ForegroundDetector.ForegroundListener {
    // Restarts the app when it comes to the foreground without a required permission
    @Override
    public void onForeground(Activity act) {
        if (!ForegroundDetector.isKeyguardLocked(act.getApplicationContext())) {
            if (!(act instanceof WelcomeActivity)) {
                if (PermissionRequester.shouldRequest()) {
                    // Any one of the three permissions being denied is enough to restart the
                    // process through ProcessPhoenix from the current activity.
                    if (ContextCompat.checkSelfPermission(act,
                            Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(act,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(act,
                            Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        ProcessPhoenix.triggerRebirth(act);
                    }
                }
            }
        }
    }

    @Override
    public void onBackground(Activity act) {
    }
}
