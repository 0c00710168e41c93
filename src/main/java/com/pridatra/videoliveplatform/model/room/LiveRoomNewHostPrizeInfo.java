/*
 * Pulls ctype and a prize description out of a JSON message whose payload sits under content, with
 * prize fields under content.data and the nickname under content.data.prize_userinfo. Each level's
 * loadData is called only with a non-null object, and the top level swallows any exception.
 */
package com.pridatra.videoliveplatform.model.room;

import org.json.JSONObject;

public class LiveRoomNewHostPrizeInfo {
    public String ctype = "";
    public PrizeInfo prizeInfo = new PrizeInfo();

    public class PrizeInfo {
        public String stage = "";
        public String stage_score = "";
        public String user_current = "";
        public String user_total = "";
        public PrizeUserInfo prize_userinfo = new PrizeUserInfo();

        public String prize_img = "";
        public String prize_num = "";
        public void loadData(JSONObject jsonData){
            // optString stores an empty string for a missing member, so every listed field is
            // overwritten on each load.
            this.stage = jsonData.optString("stage");
            this.stage_score = jsonData.optString("stage_score");
            this.user_current = jsonData.optString("user_current");
            this.user_total = jsonData.optString("user_total");
            this.prize_img =  jsonData.optString("prize_img");
            this.prize_num =  jsonData.optString("prize_num");
            JSONObject obj = jsonData.optJSONObject("prize_userinfo");
            // Without prize_userinfo, nickName keeps whatever it held before.
            if (null != obj){
                prize_userinfo.loadData(obj);
            }
        }
    }

    public class PrizeUserInfo {
        public String nickName = "";
        public void loadData(JSONObject jsonData){
            this.nickName = jsonData.optString("nickName");
        }
    }

    /**
     * A null jsonData throws inside the try and is swallowed, leaving all fields unchanged.
     */
    public void loadData(JSONObject jsonData){
        try {
            JSONObject content = jsonData.optJSONObject("content");
            if (null != content){
                this.ctype = content.optString("ctype");
                // 拼装data中的信息
                JSONObject data = content.optJSONObject("data");

                if (null != data){
                    this.prizeInfo.loadData(data);
                }
            }
        }catch (Exception e){
        }
    }
}
