/*
 * Copies the title and interval of the "14" entry under the server config's "cdnmap" object into
 * ConfigStore, and reads them back. The getters check contains before reading, so they return ""
 * or 0 until a config carrying that entry has been applied.
 */
package com.pridatra.videoliveplatform.config2;

import android.content.Context;

import org.json.JSONObject;

/**
 * 大王卡的配置信息
 */
public class CdnMapConfig {
    /**
     * 大王卡配置字段
     */
    public static void applyConfig(Context context, JSONObject jsonConf, String confMd5) {
        // Any exception is swallowed and leaves earlier stored values as they were, such as a
        // missing "cdnmap" or "14" key, which org.json's getJSONObject reports by throwing, or a
        // non-numeric interval.
        try {
           JSONObject json = jsonConf.getJSONObject("cdnmap");
           if (json != null){
               JSONObject cdnmap = json.getJSONObject("14");
               if (cdnmap != null){
                   String title = cdnmap.getString("title");
                   long interval = cdnmap.getLong("interval");
                   ConfigStore.putLong("dawangka_cnd_interval", interval);
                   ConfigStore.putString("dawangka_cnd_title", title);
               }
           } else {
               if (ConfigStore.contains("dawangka_cnd_interval")) {
                   ConfigStore.remove("dawangka_cnd_interval");
               }
               if (ConfigStore.contains("dawangka_cnd_title")) {
                   ConfigStore.remove("dawangka_cnd_title");
               }

           }

        } catch (Exception e) {
        }
    }

    /**
     * 获取大王卡提示文案
     */
    public static String getDawangkaTitle() {
        // Stays "" when the title key was never stored or reading it fails.
        String tip = "";
        try {
            if (ConfigStore.contains("dawangka_cnd_title")){
                tip = ConfigStore.getString("dawangka_cnd_title","大王卡");
            }
        } catch (Exception e) {
        }
        return tip;
    }

    /**
     * 获取大王卡提示间隔
     */
    public static long getDawangkaInterval() {
        // Stays 0 when no interval has been stored or reading fails; a stored value is returned as
        // saved.
        long tip = 0;
        try {
            if (ConfigStore.contains("dawangka_cnd_interval")){
                tip = ConfigStore.getLong("dawangka_cnd_interval",30 * 24 * 3600);
            }
        } catch (Exception e) {
        }
        return tip;
    }

}
