/*
 * Caches the server's "dotcdn" list as raw JSON text and answers whether a given cdn number is in
 * it, parsing the stored text again on every query.
 */
package com.pridatra.videoliveplatform.config2;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * dotcdn 配置
 */
public class DotCdnConfig {
    /**
     * 缓存 dotcdn 配置字段
     */
    public static void applyConfig(Context context, JSONObject jsonConf, String confMd5) {
        try {
           // getString returns an array's JSON text, so the whole list fits in one key; a missing
           // key throws and keeps the old value.
           String json = jsonConf.getString("dotcdn");
           if (json != null){
               //存储JSON串
               ConfigStore.putString("dot_cdn_array", json);
           }

        } catch (Exception e) {
        }
    }

    /**
     * 查询 cdn 编号是否在缓存的 dotcdn 列表中
     */
    public static boolean isDotCdn(String strNum) {
        boolean tip = false;
        // Returns false for null or empty input, when no list is stored, or when the stored text
        // is not a JSON array.
        if (!TextUtils.isEmpty(strNum)) {
            try {
                if (ConfigStore.contains("dot_cdn_array")) {
                    String array = ConfigStore.getString("dot_cdn_array", "");
                    JSONArray jsonArray = new JSONArray(array);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Numeric elements are compared through their string form, so 5 in the
                        // list matches "5".
                        if (strNum.equals(jsonArray.getString(i))) {
                            tip = true;
                            break;
                        }
                    }
                }

            } catch (Exception e) {
            }
        }

        return tip;
    }
}
