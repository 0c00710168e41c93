/*
 * Parses a system notice (type, message, banned rid, unlock time, show flag) from a flat JSON
 * object into string fields.
 */
package com.pridatra.videoliveplatform.model.chat;

import org.json.JSONObject;

/**
 * 系统公告
 */
public class SystemNotifyInfo {
    public String type = "";

    public String forbid_rid = "";

    public String unlock_time = "";

    public String msg = "";

    public String show_notice = "";

    public void loadData(JSONObject jsonContent){
        // A null argument returns early and leaves all fields unchanged.
        if(jsonContent == null)return;
        try{
            // Every value is read as a string, and a missing key becomes "" through optString.
            forbid_rid = jsonContent.optString("forbid_rid");
            msg = jsonContent.optString("msg");
            type = jsonContent.optString("type");
            show_notice = jsonContent.optString("show_notice");
            unlock_time = jsonContent.optString("unlock_time");

        }catch(Exception e){

        }
    }
}
