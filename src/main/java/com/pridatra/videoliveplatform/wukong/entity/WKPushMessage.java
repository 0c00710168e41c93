/*
 * Reads a push payload from JSON: id, title, content and sound become strings, empty when a key is
 * absent, and the nested "action" object fills a WKPushAction that says whether the push opens a
 * room directly or through a scheme.
 */
package com.pridatra.videoliveplatform.wukong.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class WKPushMessage implements Serializable {
    public String push_id = "";
    public String title = "";
    public String content = "";
    public String sound = "";
    /**
     * Created up front so callers can read action fields without a null check; read fills this
     * object in place rather than replacing it.
     */
    public WKPushAction action = new WKPushAction();

    public void read(JSONObject obj) {
        push_id = obj.optString("push_id");
        title = obj.optString("title");
        content = obj.optString("content");
        sound = obj.optString("sound");
        JSONObject actionJSON = obj.optJSONObject("action");
        // Without an "action" object the action keeps its earlier or empty values.
        if (actionJSON != null) {
            action.read(actionJSON);
        }
    }

    public static class WKPushAction implements Serializable {
        //房管活动
        public static final String ACT_TYPE_FLEET_CHECKROOM = "1";

        public String method = "";
        // when method == room
        public String room_id = "";
        public String display_type = "";
        public String style_type = "";
        // when method == scheme
        public String scheme = "";
        public String act_type="";
        public String actid="";

        public void read(JSONObject obj) {
            method = obj.optString("method");

            room_id = obj.optString("room_id");
            display_type = obj.optString("display_type");
            style_type = obj.optString("style_type");
            scheme = obj.optString("scheme");
            act_type = obj.optString("act_type");
            actid = obj.optString("actid","");

        }
    }
}
