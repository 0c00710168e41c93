/*
 * Wraps two platform queries: whether this app's own package holds a named permission, and which
 * running app process has a given pid. Both read system services through the passed Context and
 * keep no state.
 */
package com.ksyun.pp.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.List;

public class AndroidUtils {
    /**
     * Gives false unless the package manager reports the permission as granted. A null context, an
     * empty name, or a thrown exception (which is logged) also give false.
     */
    public static boolean hasPermission(Context ctx, String permission) {
        boolean bret = false;
        if (ctx != null && !TextUtils.isEmpty(permission)) {
            try {
                int perm = ctx.getPackageManager().checkPermission(
                    permission, ctx.getPackageName());
                if (perm == PackageManager.PERMISSION_GRANTED) {
                    bret = true;
                }
            } catch (Exception e) {
                KcgLogger.error("Context", "checkPermission. " + e.toString());
            }
        }
        return bret;
    }

    /**
     * Unlike hasPermission, ctx is not null-checked here. Returns null when the process list is
     * unavailable or no entry has the pid.
     */
    public static String getProcessName(Context ctx, int pid) {
        ActivityManager a = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procs = a.getRunningAppProcesses();
        if (procs != null) {
            for (ActivityManager.RunningAppProcessInfo i: procs) {
                if (i.pid == pid) {
                    return i.processName;
                }
            }
        }
        return null;
    }
}
