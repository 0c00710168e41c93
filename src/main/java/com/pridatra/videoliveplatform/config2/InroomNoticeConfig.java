/*
 * Copies the inroom_notice_minlevel string from the config JSON into ConfigStore. optString gives
 * "" for a missing key, so an absent or empty value removes the stored key instead. Any exception
 * is swallowed.
 */
package com.pridatra.videoliveplatform.config2;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

public class InroomNoticeConfig {
    public static void applyInroomNotice(Context context, JSONObject jsonConf, String md5) {
        try {
            String jsonActivityword = jsonConf.optString("inroom_notice_minlevel");
            saveOrClearInroomNotice("key_inroom_notice_minlevel", jsonActivityword);
        } catch (Exception e) {
        }
    }

    private static void saveOrClearInroomNotice(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            ConfigStore.putString(key, value);
        } else if (ConfigStore.contains(key)) {
            ConfigStore.remove(key);
        }
    }
}
