/*
 * Gson model of the anchor cash guide reply: anchor_id and rmb as strings, and total as a long
 * that defaults to 0.
 */
package tv.panda.live.biz2.model.anchorguide;

import com.google.gson.annotations.SerializedName;

import tv.panda.live.net2.BaseModel;

public class AnchorcashGuideModel extends BaseModel {
    @SerializedName("data")
    public Data data = new Data();

    public static class Data {

        @SerializedName("anchor_id")
        public String anchor_id = "";
        @SerializedName("rmb")
        public String rmb = "";
        @SerializedName("total")
        public long total = 0;
    }
}
