/*
 * Loads a bag notice from a message JSON (sender rid and nickname, target room, total days, image
 * URL and barrage text), and changeToGiftData turns it into a GiftDataInfo. A missing sub-object
 * leaves its fields empty.
 */
package com.pridatra.videoliveplatform.model.room;

import com.pridatra.videoliveplatform.model.gift.GiftDataInfo;

import org.json.JSONObject;

public class StationBagNoticeInfo {
    public String barrage = "";
    public String imageUrl = "";
    public String nickname = "";
    public String rid = "";
    public String toroom = "";
    public String totalDays = "";

    public void loadData(JSONObject jsonData) {
        try {
            // org.json keys are case-sensitive, so the sender name must arrive as "nickname" here,
            // unlike the "nickName" key that StationBagInfo reads.
            JSONObject jsonfrom = jsonData.optJSONObject("from");
            if (jsonfrom != null) {
                this.rid = jsonfrom.optString("rid");
                this.nickname = jsonfrom.optString("nickname");
            }
            JSONObject jsonto = jsonData.optJSONObject("to");
            if (jsonto != null) {
                this.toroom = jsonto.optString("toroom");
            }
            JSONObject jsoncontent = jsonData.optJSONObject("content");
            if (jsoncontent != null) {
                this.totalDays = jsoncontent.optString("totalDays");
                this.imageUrl = jsoncontent.optString("imageUrl");
                this.barrage = jsoncontent.optString("barrage");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only barrage becomes the gift name and imageUrl its img; rid, toroom, nickname and totalDays
     * are not carried over, and other GiftDataInfo fields keep whatever its constructor sets.
     */
    public GiftDataInfo changeToGiftData() {
        GiftDataInfo giftDataInfo = new GiftDataInfo();
        giftDataInfo.name = this.barrage;
        giftDataInfo.img = this.imageUrl;
        return giftDataInfo;
    }
}
