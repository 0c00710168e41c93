/*
 * Copies total, type and level from the content object of a message JSON and ignores everything
 * else.
 */
package com.pridatra.videoliveplatform.model.room;

import org.json.JSONObject;

public class RoomTotalMaobiInfo {
    public int vip_level;
    public String total = "";
    public String type = "";

    public void loadData(JSONObject jsonData) {
        try {
            JSONObject jsonContent = jsonData.optJSONObject("content");
            if (jsonContent != null) {
                this.total = jsonContent.optString("total");
                this.type = jsonContent.optString("type");
                // A missing or non-numeric level makes parseInt throw; the catch below swallows
                // it, so total and type stay set while vip_level keeps its previous value.
                this.vip_level = Integer.parseInt(jsonContent.optString("level"));
            }
        } catch (Exception e) {
        }
    }
}
