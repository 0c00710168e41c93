package com.ishumei.dfp.collect;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a Shumei SDK collector (not served by any registry): the installed packages.
 */
public class AppInfoCollector {
    public static List<String> getInstalledApps(Context context) {
        List<String> apps = new ArrayList<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            apps.add(info.packageName);
        }
        return apps;
    }
}
