/*
 * Reads two welcome-screen timing values from the "fsconfig" section of a config JSON into
 * ConfigStore. The getters return the same defaults when nothing is stored.
 */
package com.pridatra.videoliveplatform.config2;

import android.content.Context;

import org.json.JSONObject;

public class WelcomeConfig {
    private static long defaultForceLoadTimeout = 3000L;

    private static long defaultBackgroundTime = 0L;

    public static void applyConfig(Context context, JSONObject jsonConf, String confMd5) {
        try {
            JSONObject fsconfig = jsonConf.getJSONObject("fsconfig");
            // A missing field stores the default, so every config that has "fsconfig" overwrites
            // both values. Without "fsconfig", both keep their earlier stored values.
            long timeout = fsconfig.optLong("downmaxtime", defaultForceLoadTimeout);
            ConfigStore.putLong("welcome_force_load_timeout", timeout);

            long backgroundTimeInSec = fsconfig.optLong("backgroundtime", defaultBackgroundTime);
            // The getter reads this exact key string, so the two must stay identical.
            ConfigStore.putLong("welcom_reshow_background_time", backgroundTimeInSec);
        }catch (Exception e) {
        }
    }

    public static long getForceLoadTimeout() {
        // Returns 3000 until a config with "fsconfig" has been applied.
        return ConfigStore.getLong("welcome_force_load_timeout", defaultForceLoadTimeout);
    }

    public static long getReshowBackgroundTime() {
        // Returns 0 until a value has been stored.
        return ConfigStore.getLong("welcom_reshow_background_time", defaultBackgroundTime);
    }
}
