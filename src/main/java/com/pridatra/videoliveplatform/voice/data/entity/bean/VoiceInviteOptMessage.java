/*
 * Carries a mic invite or removal notice, filled from a JSON object by loadData. isInvite tells
 * the two kinds apart by optype, and getIconUrl picks which image to show for an attached
 * emoticon. The emoticon is built only when the object has a non-empty "eid", and it is loaded
 * from the same object, not from a nested one.
 */
package com.pridatra.videoliveplatform.voice.data.entity.bean;

import android.text.TextUtils;

import org.json.JSONObject;

import tv.panda.dm.logic.entity.IParserDataObject;

/**
 * 实时语音邀请上麦和下麦消息
 */
public class VoiceInviteOptMessage implements IParserDataObject {

    public int rid = 0;
    public int pos = 0;
    public String avatar = "";
    public String nickName = "";
    public String level = "";
    public int status = 0;
    public int mute = 0;
    public String count = "0";
    public String optype = "";  //1为邀请上麦
    public int gender = 1;
    public EmoticonPack.EmoticonItem faceInfo = null;

    public boolean isInvite() {
        return "1".equalsIgnoreCase(optype);
    }

    public String getIconUrl() {
        // Uses the first result's resultUrl when the result list is non-empty and that first
        // result reports valid; otherwise it falls back to the item's icon. Returns an empty
        // string when no emoticon is attached.
        String icon = "";
        if (faceInfo != null) {
            if (!faceInfo.results.isEmpty() && faceInfo.results.get(0).isValid()) {
                icon = faceInfo.results.get(0).resultUrl;
            } else {
                icon = faceInfo.icon;
            }
        }
        return icon;
    }

    @Override
    public void loadData(JSONObject obj) {
        this.rid = obj.optInt("rid");
        this.pos = obj.optInt("pos");
        this.avatar = obj.optString("avatar");
        this.nickName = obj.optString("nickName");
        this.level = obj.optString("level");
        this.status = obj.optInt("status");
        this.mute = obj.optInt("mute");
        this.count = obj.optString("count");
        this.optype = obj.optString("optype");
        this.gender = obj.optInt("gender");
        String eid = obj.optString("eid");
        if (!TextUtils.isEmpty(eid)) {
            EmoticonPack.EmoticonItem emoticonItem = new EmoticonPack.EmoticonItem();
            emoticonItem.loadData(obj);
            this.faceInfo = emoticonItem;
        }
    }

    @Override
    public String toString() {
        return "VoiceInviteOptDMMessage{" +
                "rid=" + rid +
                ", pos=" + pos +
                ", avatar='" + avatar + '\'' +
                ", nickName='" + nickName + '\'' +
                ", level='" + level + '\'' +
                ", status=" + status +
                ", mute=" + mute +
                ", count='" + count + '\'' +
                ", optype='" + optype + '\'' +
                ", gender=" + gender +
                ", faceInfo=" + faceInfo +
                '}';
    }
}
