/*
 * Gson model of anchor guide entries: data has three named entries of the same Item shape. Each
 * Item has a display name, type, url, colour string and a Condition of thresholds. Every nested
 * object and string is initialised, so a missing entry reads as an Item with empty strings and
 * zero thresholds instead of null.
 */
package tv.panda.live.biz2.model.anchorguide;

import com.google.gson.annotations.SerializedName;

import tv.panda.live.net2.BaseModel;

public class AnchorGuideModel extends BaseModel {

    @SerializedName("data")
    public Data data = new Data();

    public static class Data {
        @SerializedName("prevent_thunder")
        public Item prevent_thunder = new Item();
        @SerializedName("blackboard")
        public Item blackboard = new Item();
        @SerializedName("excellent_anchors")
        public Item excellent_anchors = new Item();

        public static class  Item{
            @SerializedName("name")
            public String name = "";
            @SerializedName("type")
            public String type = "";
            @SerializedName("url")
            public String url = "";
            @SerializedName("b_color")
            public String b_color = "";
            @SerializedName("condition")
            public Condition condition = new Condition();

            public static class  Condition{
                @SerializedName("fans")
                public int fans = 0;
                @SerializedName("time")
                public int time = 0;
                /**
                 * isnew is a string, not a boolean, so compare it as text.
                 */
                @SerializedName("isnew")
                public String isnew = "";
            }

        }
    }
}
