/*
 * Parses a hero notice from a JSON string and returns null for empty or malformed input. Missing
 * keys fall back to the field defaults, and time falls back to the current epoch second.
 */
package tv.panda.live.panda.hero.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 英雄榜提示.
 */
public class HeroInfo {
    public String giftName = "";
    public long expire = 60;
    public int vipLevel = 0;
    public String vipCate = "";
    public long time = 0;

    public static HeroInfo fromJson(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) return null;

        JSONObject json;
        try {
            json = new JSONObject(jsonStr);
        } catch (JSONException e) {
            return null;
        }
        HeroInfo info = new HeroInfo();
        info.giftName = json.optString("giftname", "");
        info.expire = json.optLong("expire", 60);
        info.vipLevel = json.optInt("vip_level", 0);
        info.vipCate = json.optString("vip_cate", "");
        // Dividing by 1000 turns milliseconds into seconds, so the default matches the unit of the
        // JSON value.
        info.time = json.optLong("time", System.currentTimeMillis() / 1000);
        return info;
    }
}
