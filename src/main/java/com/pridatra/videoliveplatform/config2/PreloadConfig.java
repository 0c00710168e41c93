/*
 * Stores the stream preload expiry from a config JSON, and keeps a flag in ConfigStore that tells
 * whether the history area has been shown.
 */
package com.pridatra.videoliveplatform.config2;

import android.content.Context;

import org.json.JSONObject;

public class PreloadConfig {
    /**
     * A config with "preload" but no "stream" object, or with no expire_time in it, stores 30. A
     * config without "preload" throws and writes nothing, leaving any earlier value.
     */
    public static void applyConfig(Context context, JSONObject jsonConf, String confMd5) {
        try {
            JSONObject _preload = jsonConf.getJSONObject("preload");
            JSONObject _stream = _preload.optJSONObject("stream");
            if(_stream != null) {
                int expire_time = _stream.optInt("expire_time", 30);
                ConfigStore.putInt("preload_stream_expire_time_", expire_time);
            }else {
                ConfigStore.putInt("preload_stream_expire_time_", 30);
            }
        } catch (Exception e) {
        }
    }

    public static void resetAreaHistory() {
        // Writing 0 makes isAreaHistoryShown(1) return false until the flag is set to 1.
        ConfigStore.putInt("preload_area_history_", 0);
    }

    /**
     * Only area 1 is tracked: it counts as shown when the stored flag equals 1, and any other area
     * returns false.
     */
    public static boolean isAreaHistoryShown(int area) {
        boolean shown = false;
        switch(area) {
            case 1: {
                int iret = -1;
                iret = ConfigStore.getInt("preload_area_history_", 0);
                if (1 == iret) {
                    shown = true;
                }
            } break;
        }
        return shown;
    }

    /**
     * Returns 30 until a value has been stored.
     */
    public static int getStreamExpireTime() {
        return ConfigStore.getInt("preload_stream_expire_time_", 30);
    }
}
