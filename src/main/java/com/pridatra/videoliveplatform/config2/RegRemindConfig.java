/*
 * Keeps the reg-remind status, need time and interval in static fields that are mirrored in
 * ConfigStore. applyRegRemindConfig reads them from the "regremind" object, sets the fields and
 * persists them. refreshRegRemind and reloadRegRemind reload the fields from the store, with 0 as
 * each default.
 */
package com.pridatra.videoliveplatform.config2;

import android.content.Context;

import org.json.JSONObject;

public class RegRemindConfig {
    public static int regRemindStatus = 0;
    public static long regRemindNeedTime = 0;
    public static long regRemindInterval = 0;

    /**
     * Returns true whatever the load did.
     */
    public static boolean refreshRegRemind(Context context, String curSign) {
        loadRegRemindFromPrefs();
        return true;
    }

    private static boolean loadRegRemindFromPrefs() {
        boolean result = false;
        try {
            // If a read throws, the method returns false, and only the fields read before the
            // failure are updated.
            regRemindStatus = ConfigStore.getInt("reg_remind_status_", 0);
            regRemindNeedTime = ConfigStore.getLong("reg_remind_needtime_", 0L);
            regRemindInterval = ConfigStore.getLong("reg_remind_interval_", 0L);
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    public static void applyRegRemindConfig(Context context, JSONObject jsonConf, String md5) {
        try {
            // getJSONObject throws when "regremind" is missing, so neither the fields nor the
            // store change. Fields missing inside the object default to 0.
            JSONObject jsonObject = jsonConf.getJSONObject("regremind");
            regRemindStatus = jsonObject.optInt("status", 0);
            regRemindNeedTime = jsonObject.optLong("needtime", 0);
            regRemindInterval = jsonObject.optLong("interval", 0);

            ConfigStore.putInt("reg_remind_status_", regRemindStatus);
            ConfigStore.putLong("reg_remind_needtime_", regRemindNeedTime);
            ConfigStore.putLong("reg_remind_interval_", regRemindInterval);
        } catch (Exception e) {
        }
    }

    public static void reloadRegRemind() {
        loadRegRemindFromPrefs();
    }
}
