/*
 * Reads a new-host reward notice: the "ctype" string and, when present, the "info" object handed
 * to NewHostRewardInfo.
 */
package com.pridatra.videoliveplatform.wukong.entity.notice;

import com.pridatra.videoliveplatform.model.room.NewHostRewardInfo;

import java.io.IOException;

import org.json.JSONObject;

import tv.panda.videoliveplatform.model.wk.WKNoticeData;

public class NewHostRewardMessage implements WKNoticeData {

    public String type = "";
    public NewHostRewardInfo rewardInfo = new NewHostRewardInfo();


    @Override
    public void read(JSONObject jsonObject) {
        if (jsonObject != null) {

            type = jsonObject.optString("ctype");

            JSONObject infoJSON = jsonObject.optJSONObject("info");

            if (infoJSON != null) {
                try {
                    // An IOException from read is caught and printed, so type stays set and
                    // rewardInfo keeps whatever state read left it in.
                    rewardInfo.read(infoJSON);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }

    }

}
