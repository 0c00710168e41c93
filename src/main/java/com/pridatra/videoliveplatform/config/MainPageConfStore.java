/*
 * Copies the "mainpageconf" entry of a larger JSON config into ConfigStore as raw text when it is
 * a JSON object, and removes the stored key otherwise, so an older main page config never outlives
 * a config that lacks it.
 */
package com.pridatra.videoliveplatform.config;

import android.content.Context;
import android.text.TextUtils;

import com.pridatra.videoliveplatform.config2.ConfigStore;

import org.json.JSONObject;

public class MainPageConfStore {

    public static void saveMainPageConf(Context context, JSONObject jsonConf, String confMd5) {
        boolean hasConf = false;
        String mainpageStr = jsonConf.optString("mainpageconf", "");
        if (!TextUtils.isEmpty(mainpageStr)) {
            // A non-empty value that is not an object, such as a plain string, leaves hasConf
            // false, and the key is removed.
            JSONObject mainpageObj = jsonConf.optJSONObject("mainpageconf");
            if (mainpageObj != null) {
                hasConf = true;
                ConfigStore.putString("mainpageconf", mainpageStr);
            }
        }

        if (!hasConf) {
            ConfigStore.remove("mainpageconf");
        }
    }

    public static String getMainPageConf() {
        return ConfigStore.getString("mainpageconf", "");
    }
}
