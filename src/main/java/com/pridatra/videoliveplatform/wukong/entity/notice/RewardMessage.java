/*
 * Reads a reward notice: "ctype" at the top level, and frequency, rid and total as strings from
 * the nested "info" object.
 */
package com.pridatra.videoliveplatform.wukong.entity.notice;

import org.json.JSONObject;

import tv.panda.videoliveplatform.model.wk.WKNoticeData;

public class RewardMessage implements WKNoticeData {

    public String type = "";
    public String frequency = "";
    public String roomId = "";
    public String total = "";

    @Override
    public void read(JSONObject jsonObject) {
        try {

            type = jsonObject.optString("ctype");

            // getJSONObject throws when "info" is missing or not an object; the catch then leaves
            // frequency, roomId and total empty while type is already read.
            JSONObject infoJson = jsonObject.getJSONObject("info");
            if (infoJson != null) {
                frequency = infoJson.optString("frequency");
                roomId = infoJson.optString("rid");
                total = infoJson.optString("total");
            }
        } catch (Exception e) {
            // 解析失败时保留已读取的字段
        }
    }

}
