/*
 * Copies the "top_tab" entry of a larger JSON config into ConfigStore under "mainpage_top_tab"
 * only when it is an object with a non-empty tab_title. Any other shape, or no entry at all,
 * deletes the stored value, so getTopTabConf then returns "".
 */
package com.pridatra.videoliveplatform.config;

import android.content.Context;
import android.text.TextUtils;

import com.pridatra.videoliveplatform.config2.ConfigStore;

import org.json.JSONObject;

public class TopTabConfStore {

    public static void saveTopTabConf(Context context, JSONObject jsonConf, String confMd5) {
        boolean hasConf = false;
        String topTabStr = jsonConf.optString("top_tab", "");
        if (!TextUtils.isEmpty(topTabStr)) {
            JSONObject topTabObj = jsonConf.optJSONObject("top_tab");
            if (topTabObj != null) {
                String tabTitle = topTabObj.optString("tab_title");
                // An object such as {"tab_title":""} fails this check and removes the stored
                // entry.
                if(!TextUtils.isEmpty(tabTitle)){
                    hasConf = true;
                    ConfigStore.putString("mainpage_top_tab", topTabStr);
                }
            }
        }

        if (!hasConf) {
            ConfigStore.remove("mainpage_top_tab");
        }
    }

    public static String getTopTabConf() {
        return ConfigStore.getString("mainpage_top_tab", "");
    }

}
