/*
 * Gson model of the anchor cash sign reply: an anchor_id and a sign string, both empty when
 * absent.
 */
package tv.panda.live.biz2.model.anchorguide;

import com.google.gson.annotations.SerializedName;

import tv.panda.live.net2.BaseModel;

public class AnchorcashSignModel extends BaseModel {
    @SerializedName("data")
    public Data data = new Data();

    public static class Data {

        @SerializedName("anchor_id")
        public String anchor_id = "";
        @SerializedName("sign")
        public String sign = "";
    }

}
