/*
 * Wraps one SharedPreferences file, "sdk_conf", opened lazily with the application context that
 * init stores, and keeps an in-memory copy of the app review flag. Until init has run, writes do
 * nothing and reads return their defaults, because getPrefs returns null for a null context.
 */
package com.pridatra.videoliveplatform.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SdkConfPrefs {

    public static String prefsName = "sdk_conf";

    private static SharedPreferences prefs;

    private static Context appContext = null;

    private static String reviewFlag = "";

    /**
     * The file is opened once and kept. Later calls ignore their context argument.
     */
    private static SharedPreferences getPrefs(Context context) {
        if (prefs == null && context != null) {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS);
        }
        return prefs;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void saveInt(String name, int value) {
        SharedPreferences spf = getPrefs(appContext);
        if (spf != null) {
            SharedPreferences.Editor edit = spf.edit();
            edit.putInt(name, value);
            // commit writes synchronously on the calling thread before returning.
            edit.commit();
        }
    }

    public static void saveString(String name, String value) {
        SharedPreferences spf = getPrefs(appContext);
        if (spf != null) {
            SharedPreferences.Editor edit = spf.edit();
            edit.putString(name, value);
            edit.commit();
        }
    }

    /**
     * Exceptions, such as a ClassCastException when the key holds another type, are printed, and
     * the default is returned.
     */
    public static int getInt(String name, int defaultValue) {
        int result = defaultValue;
        try {
            SharedPreferences spf = getPrefs(appContext);
            if (spf != null) {
                result = spf.getInt(name, defaultValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getString(String name, String defaultValue) {
        String result = defaultValue;
        try {
            SharedPreferences spf = getPrefs(appContext);
            if (spf != null) {
                result = spf.getString(name, defaultValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The memory copy is updated together with the stored value, so isAppReview does not need to
     * read the file again.
     */
    public static void saveAppReviewFlag(String flag) {
        saveString("sdk_switch_app_review", flag);
        reviewFlag = flag;
    }

    /**
     * An empty memory copy triggers a read with default "1", and only "2" counts as review. A
     * stored empty flag stays empty, so it is read again on every call and gives false.
     */
    public static boolean isAppReview() {
        if (TextUtils.isEmpty(reviewFlag)) {
            reviewFlag = getString("sdk_switch_app_review", "1");
        }
        return "2".equals(reviewFlag);
    }
}
