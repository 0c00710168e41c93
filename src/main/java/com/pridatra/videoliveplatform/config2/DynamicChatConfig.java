/*
 * Copies the private-message chat settings from a config JSON into ConfigStore, one key for each
 * setting. Each of the three settings is written when its field is present under "privatemsg" and
 * deleted from the store when it is not. The store therefore holds only what the latest config
 * provides and does not keep earlier values.
 */
package com.pridatra.videoliveplatform.config2;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

public class DynamicChatConfig {

    /**
     * Three flags record which settings were written, and the finally block reads them. A setting
     * therefore counts as absent whenever the try block ended before reaching it.
     */
    public static void applyConfig(Context context, JSONObject jsonConf, String confMd5) {
        boolean hasMinLevel = false;
        boolean hasLevelToast = false;
        boolean hasLevelStatus = false;
        try {
                // getJSONObject throws when "privatemsg" is missing or is not an object. The catch
                // swallows the exception, and all three stored keys are then removed.
                JSONObject jsonPrivateMsg = jsonConf.getJSONObject("privatemsg");
                if (jsonPrivateMsg.has("minlevel")){
                    int minLevel = jsonPrivateMsg.optInt("minlevel");
                    if (minLevel == 0) {
                        minLevel = 0;
                    }
                    ConfigStore.putInt("dynamic_chat_min_level_", minLevel);
                    hasMinLevel = true;
                }

                if (jsonPrivateMsg.has("toast")){
                    String lowLevelToast = jsonPrivateMsg.optString("toast");
                    // An empty "toast" string still counts as present: the stored toast is removed
                    // here, and the flag is set so the finally block skips it.
                    if (!TextUtils.isEmpty(lowLevelToast)) {
                        ConfigStore.putString("dynamic_chat_low_lvl_toast_", lowLevelToast);
                    } else if (ConfigStore.contains("dynamic_chat_low_lvl_toast_")) {
                        ConfigStore.remove("dynamic_chat_low_lvl_toast_");
                    }
                    hasLevelToast = true;
                }

                if (jsonPrivateMsg.has("status")){
                    // getInt throws on a non-numeric status. The exception skips the flag, so the
                    // old status is removed rather than kept.
                    int status = jsonPrivateMsg.getInt("status");
                    ConfigStore.putInt("dynamic_chat_status_", status);
                    hasLevelStatus = true;
                }

        } catch (Exception e) {

        }finally {
            // drop stored values that the new config no longer provides
            if (!hasMinLevel && ConfigStore.contains("dynamic_chat_min_level_")) {
                ConfigStore.remove("dynamic_chat_min_level_");
            }
            if (!hasLevelToast && ConfigStore.contains("dynamic_chat_low_lvl_toast_")) {
                ConfigStore.remove("dynamic_chat_low_lvl_toast_");
            }

            if (!hasLevelStatus && ConfigStore.contains("dynamic_chat_status_")) {
                ConfigStore.remove("dynamic_chat_status_");
            }
        }
    }
}
