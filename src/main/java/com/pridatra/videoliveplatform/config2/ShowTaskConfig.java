/*
 * Stores the share-task switch, max level and interval day from the config JSON as strings in
 * ConfigStore. Each getter reads one value back, with "" as the fallback. Exceptions are swallowed
 * both when applying and when reading.
 */
package com.pridatra.videoliveplatform.config2;

import android.content.Context;

import org.json.JSONObject;

public class ShowTaskConfig {
    public static void applyShowTaskConfig(Context context, JSONObject jsonConf, String md5) {
        try {
            JSONObject jsontask = jsonConf.getJSONObject("task");
            if (jsontask != null) {
                JSONObject sharetask = jsontask.getJSONObject("sharetask");
                if (sharetask != null) {
                    // All three values are read before any is stored, so a missing one throws and
                    // leaves every stored value unchanged. getString returns non-string JSON
                    // values, such as 3, as their text "3".
                    String aSwitch = sharetask.getString("switch");
                    String maxlevel = sharetask.getString("maxlevel");
                    String intervalday = sharetask.getString("intervalday");
                    ConfigStore.putString("showtask_switch", aSwitch);
                    ConfigStore.putString("showtask_maxlevel", maxlevel);
                    ConfigStore.putString("showtask_intervalday", intervalday);
                }
            } else {
                if (ConfigStore.contains("showtask_switch")) {
                    ConfigStore.remove("showtask_switch");
                }
                if (ConfigStore.contains("showtask_maxlevel")) {
                    ConfigStore.remove("showtask_maxlevel");
                }
                if (ConfigStore.contains("showtask_intervalday")) {
                    ConfigStore.remove("showtask_intervalday");
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns "" when the key is absent or reading fails; the other two getters behave the same
     * way.
     */
    public static String getShowTaskSwitch() {
        String tip = "";
        try {
            if (ConfigStore.contains("showtask_switch")) {
                tip = ConfigStore.getString("showtask_switch", "");
            }
        } catch (Exception e) {
        }
        return tip;
    }

    public static String getShowTaskMaxLevel() {
        String tip = "";
        try {
            if (ConfigStore.contains("showtask_maxlevel")) {
                tip = ConfigStore.getString("showtask_maxlevel", "");
            }
        } catch (Exception e) {
        }
        return tip;
    }

    public static String getShowTaskIntervalDay() {
        String tip = "";
        try {
            if (ConfigStore.contains("showtask_intervalday")) {
                tip = ConfigStore.getString("showtask_intervalday", "");
            }
        } catch (Exception e) {
        }
        return tip;
    }
}
