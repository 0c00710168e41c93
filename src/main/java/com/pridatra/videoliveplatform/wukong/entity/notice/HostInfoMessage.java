package com.pridatra.videoliveplatform.wukong.entity.notice;

import org.json.JSONObject;

import tv.panda.videoliveplatform.model.wk.WKNoticeData;

public class HostInfoMessage implements WKNoticeData {

    public String hostId = "";
    public int sequenceId = -1;
    /**
     * Whether the host is live; read from the "playing" key, false when missing.
     */
    public boolean playing;

    @Override
    public void read(JSONObject jsonObject) {
        if (jsonObject != null) {
            hostId = jsonObject.optString("hostId");
            // The JSON key is "id". A missing key gives 0, while a null object keeps the -1
            // default.
            sequenceId = jsonObject.optInt("id");
            playing = jsonObject.optBoolean("playing");
        }
    }

}
