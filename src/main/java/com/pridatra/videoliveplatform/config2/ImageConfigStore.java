/*
 * Keeps an image-config JSON string and its signature in a private SharedPreferences file named
 * "image_config". init must run before any getter or setter. The preferences are opened lazily
 * from the stored application context, and getPrefs returns null until init has run.
 */
package com.pridatra.videoliveplatform.config2;

import android.content.Context;
import android.content.SharedPreferences;

public class ImageConfigStore {
    private static Context appContext = null;
    private static SharedPreferences sharedPrefs = null;

    private static final String KEY_IMAGE_CONFIG_SIGN = "key_image_config_sign";
    private static final String KEY_IMAGE_CONFIG_JSON = "key_image_config_json";

    public static void init(Context context) {
        // The application context is kept instead of the caller's, so the static field does not
        // hold on to a shorter-lived context.
        appContext = context.getApplicationContext();
    }

    private static SharedPreferences getPrefs() {
        // Opens the file only once and reuses it for every later call.
        if (null == sharedPrefs && null != appContext) {
            sharedPrefs = appContext.getSharedPreferences("image_config", Context.MODE_PRIVATE);
        }
        return sharedPrefs;
    }

    public static String getSign() {
        return getPrefs().getString(KEY_IMAGE_CONFIG_SIGN, "");
    }

    public static void setSign(String sign) {
        // commit writes synchronously, so the value is persisted before the call returns.
        getPrefs().edit().putString(KEY_IMAGE_CONFIG_SIGN, sign).commit();
    }

    public static String getJson() {
        return getPrefs().getString(KEY_IMAGE_CONFIG_JSON, "");
    }

    public static void setJson(String json) {
        getPrefs().edit().putString(KEY_IMAGE_CONFIG_JSON, json).commit();
    }
}
