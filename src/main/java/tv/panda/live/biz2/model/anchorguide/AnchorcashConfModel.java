/*
 * Gson model of the anchor cash config: a rate string and a Steps object whose JSON keys "1" and
 * "2" map onto item1 and item2.
 */
package tv.panda.live.biz2.model.anchorguide;

import com.google.gson.annotations.SerializedName;

import tv.panda.live.net2.BaseModel;

public class AnchorcashConfModel extends BaseModel {
    @SerializedName("data")
    public Data data = new Data();

    public static class Data {

        @SerializedName("rate")
        public String rate = "";
        @SerializedName("steps")
        public Steps steps = new Steps();

        public static class  Step{
            @SerializedName("count")
            public int count = 0;
            @SerializedName("tips")
            public String tips = "";
        }

        public static class Steps{
            /**
             * Digits can't begin a Java field name, so SerializedName binds the numeric keys; Gson
             * skips any key other than "1" or "2".
             */
            @SerializedName("1")
            public Step item1 = new Step();
            @SerializedName("2")
            public Step item2 = new Step();
        }
    }
}
