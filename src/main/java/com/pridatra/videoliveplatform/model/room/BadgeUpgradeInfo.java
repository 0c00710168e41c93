/*
 * Fills a badge level-up record from a JSON object with optional "to" and "content" sub-objects,
 * using opt lookups so missing keys give defaults instead of errors.
 */
package com.pridatra.videoliveplatform.model.room;

import org.json.JSONObject;

public class BadgeUpgradeInfo {

    /** 徽章等级 */
    public int level = 1;

    /** 徽章升级用户 */
    public String uid = "";

    /** 徽章的类型 */
    public int medal_type = 1;
    
    /** 徽章升级的房间号 */
    public String toRoom = "1";

    public void loadData(JSONObject jsonData) {
        try {
            jsonData.optJSONObject("from");
            JSONObject json_to = jsonData.optJSONObject("to");
            if (json_to != null) {
                toRoom = json_to.optString("toRoom");
            }
            JSONObject json_content = jsonData.optJSONObject("content");
            if (json_content != null) {
                // optInt returns 0 for an absent key, so a content object without level turns the
                // initial 1 into 0; the same holds for medal_type, and toRoom becomes "" when "to"
                // lacks it.
                level = json_content.optInt("level");
                uid = json_content.optString("uid");
                medal_type = json_content.optInt("medal_type");
            }
        } catch (Exception e) {
        }
    }
}
