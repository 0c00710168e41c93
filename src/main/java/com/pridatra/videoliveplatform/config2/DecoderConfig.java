/*
 * Stores the H265 "supportversion" string from the "decoderconfig" section of the server config in
 * ConfigStore.
 */
package com.pridatra.videoliveplatform.config2;

import android.content.Context;

import org.json.JSONObject;

/**
 * 配置硬件解码器支持信息
 */
public class DecoderConfig {
    /**
     * 支持的硬件解码信息
     */
    public static void applyConfig(Context context, JSONObject jsonConf, String confMd5) {
        // A missing section or key throws and is swallowed, and an empty version is skipped; in
        // both cases the previously stored value stays.
        try {
            JSONObject json = jsonConf.getJSONObject("decoderconfig");
            if (json != null){
                JSONObject h265_json = json.getJSONObject("H265");
                if (h265_json != null){
                    String supportversion = h265_json.getString("supportversion");
                    if (supportversion != null && supportversion.compareTo("") != 0) {
                        ConfigStore.putString("h265_decoder_supportversion", supportversion);
                    }
                }
            }

        } catch (Exception e) {
        }
    }

}
