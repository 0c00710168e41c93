/*
 * Reads a room-redirect notice from flat JSON keys into strings and two ints, and prints them back
 * with the original key names.
 */
package com.pridatra.videoliveplatform.wukong.entity.notice;

import org.json.JSONObject;

import tv.panda.videoliveplatform.model.wk.WKNoticeData;

public class RoomRedirectMessage implements WKNoticeData {

    public String type = "";
    public int roomId = 0;
    public String nickName = "";
    public String avatar = "";
    public String position = "";
    public String level="";
    public String toRoom="";
    public int opType=0;

    @Override
    public void read(JSONObject jsonObject) {
        if (jsonObject != null) {
            type = jsonObject.optString("ctype");
            // rid and optype are read as ints and become 0 when missing or not numeric.
            roomId = jsonObject.optInt("rid");
            nickName=jsonObject.optString("nickName");
            avatar=jsonObject.optString("avatar");
            position = jsonObject.optString("pos");
            level = jsonObject.optString("level");
            toRoom = jsonObject.optString("toroom");
            opType = jsonObject.optInt("optype");

        }
    }

    @Override
    public String toString() {
        // Uses the JSON key names rather than field names, for example {ctype='a', rid=12,
        // nickName='n', avatar='', pos='', level='', toRoom='', optype=0}.
        return "{" +
                "ctype='" + type + '\'' +
                ", rid=" + roomId +
                ", nickName='" + nickName + '\'' +
                ", avatar='" + avatar + '\'' +
                ", pos='" + position + '\'' +
                ", level='" + level + '\'' +
                ", toRoom='" + toRoom + '\'' +
                ", optype=" + opType +
                '}';
    }
}
