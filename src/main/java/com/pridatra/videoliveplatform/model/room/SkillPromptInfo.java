/*
 * Fills a prompt from a message JSON with from, to and content sub-objects: the sender's nickname
 * and avatar, the target room, then gift, expiry, time, experience and VIP values. Each sub-object
 * is optional, and a missing one leaves its fields at their defaults.
 */
package com.pridatra.videoliveplatform.model.room;

import org.json.JSONObject;

import tv.panda.account.util.VipCateResolver;

public class SkillPromptInfo {
    public String avatar = "";
    public String exp = "";
    public int exp_expire;
    public long expire;
    public String giftname = "";
    public String nickname = "";
    public long time;
    public String toroom = "";
    public int vip_cate;
    public int vip_level;

    public void loadData(JSONObject jsonData) {
        try {
            // optString yields "" and optInt and optLong yield 0 for an absent key, so a partial
            // message loads without throwing.
            JSONObject jsonfrom = jsonData.optJSONObject("from");
            if (jsonfrom != null) {
                this.nickname = jsonfrom.optString("nickName");
                this.avatar = jsonfrom.optString("avatar");
            }
            JSONObject jsonto = jsonData.optJSONObject("to");
            if (jsonto != null) {
                this.toroom = jsonto.optString("toroom");
            }
            JSONObject jsonContent = jsonData.optJSONObject("content");
            if (jsonContent != null) {
                this.giftname = jsonContent.optString("giftname");
                this.expire = jsonContent.optLong("expire");
                this.vip_level = jsonContent.optInt("vip_level");
                // vip_cate is read as a string and passed through VipCateResolver.resolveCate
                // instead of being read as an int.
                this.vip_cate = VipCateResolver.resolveCate(jsonContent.optString("vip_cate"));
                this.time = jsonContent.optLong("time");
                this.exp = jsonContent.optString("exp");
                this.exp_expire = jsonContent.optInt("exp_expire");
            }
        } catch (Exception e) {
        }
    }
}
