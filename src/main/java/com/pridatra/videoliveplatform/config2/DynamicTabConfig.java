/*
 * Saves the server's "nav_item" tab description as JSON text, along with its normal and hover icon
 * values, but only when the description has a non-empty title. Otherwise the stored tab data is
 * removed.
 */
package com.pridatra.videoliveplatform.config2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

/**
 * 动态Tab的配置；
 *
 */
public class DynamicTabConfig {
    private static final String TAG = "DynamicTab";
    public static void applyConfig(Context context, JSONObject jsonConf, String confMd5) {
        // Read as text first, so an absent or empty value skips parsing; this same text is what
        // gets stored.
        String navItemStr = jsonConf.optString("nav_item", null);
        Log.i(TAG, "applyNewConf##, nav_item, "+navItemStr);
        boolean saved = false;
        try {
            if (!TextUtils.isEmpty(navItemStr)) {
                JSONObject navItemObj = jsonConf.getJSONObject("nav_item");
                String title = navItemObj.optString("title", null);
                if (!TextUtils.isEmpty(title)) {
                    ConfigStore.putString("dynamic_tab_data_", navItemStr);
                    // The flag is set right after the data write, so a later failure while storing
                    // icons does not trigger removal.
                    saved = true;

                    String defIcon = navItemObj.optString("deficon", null);
                    if (!TextUtils.isEmpty(defIcon)) {
                        ConfigStore.putString("dynamic_tab_icon_normal_", defIcon);
                    }

                    String hoverIcon = navItemObj.optString("hovericon", null);
                    if (!TextUtils.isEmpty(hoverIcon)) {
                        ConfigStore.putString("dynamic_tab_icon_hover_", hoverIcon);
                    }
                }
            }
        } catch (Exception e) {
        }

        Log.i(TAG, "applyNewConf##, nav_item, saved="+saved+", str##"+navItemStr);
        if (!saved) {
            // Only the data key is removed; icon keys from an earlier config stay stored.
            ConfigStore.remove("dynamic_tab_data_");
            Log.i(TAG, "applyNewConf##, nav_item, remove tab");
        }
    }
}
