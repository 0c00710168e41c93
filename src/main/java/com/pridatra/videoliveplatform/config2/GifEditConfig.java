/*
 * Stores a support-version string from the "gifconfig" section of a config JSON and reads it back
 * with a fallback of "18".
 */
package com.pridatra.videoliveplatform.config2;

import android.content.Context;

import org.json.JSONObject;

public class GifEditConfig {

    /**
     * getString throws if "gifconfig" or "supportversion" is missing; the exception is swallowed
     * and the stored value stays as it was. An empty string is skipped rather than stored, so only
     * a non-empty value replaces the old one.
     */
    public static void applyConfig(Context context, JSONObject jsonConf, String confMd5) {
        try {
            JSONObject json = jsonConf.getJSONObject("gifconfig");
            if (json != null) {
                String supportversion = json.getString("supportversion");
                if (null != supportversion && 0 != supportversion.compareTo("")){
                    ConfigStore.putString("gif_edit_supportversion", supportversion);
                }
            }

        }catch (Exception e) {
        }
    }

    /**
     * Returns "18" until a non-empty version has been stored.
     */
    public static String getSupportVersion() {
        String costnum = "18";
        try {
            if (ConfigStore.contains("gif_edit_supportversion")) {
                costnum = ConfigStore.getString("gif_edit_supportversion", "18");
            }
        }catch (Exception e) {
        }
        return costnum;
    }
}
