/*
 * Gson model for one PK stage. Top-level fields give the stage type, time, name and status, an
 * image and a url, each side's gift progress, an egg image and a list of toast lines. Nested
 * objects and the toast list start non-null, and all nested classes are non-static inner classes
 * of PkStageInfo.
 */
package tv.panda.live.biz2.model.giftpk;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import tv.panda.live.net2.BaseModel;

public class PkStageInfo extends BaseModel {
    @SerializedName("url")
    public String url = "";

    @SerializedName("img")
    public String img = "";

    @SerializedName("self_gift")
    public SelfGift selfGift = new SelfGift();

    /**
     * OtherGift mirrors SelfGift but has no img field, so the two types cannot be swapped.
     */
    @SerializedName("other_gift")
    public OtherGift otherGift = new OtherGift();

    @SerializedName("egg_info")
    public EggInfo eggInfo = new EggInfo();

    @SerializedName("stage_type")
    public int stageType = 0;

    @SerializedName("stage_time")
    public int stageTime = 0;

    @SerializedName("stage_name")
    public String stageName = "";

    @SerializedName("stage_stat")
    public int stageStat = 0;

    @SerializedName("res_stat")
    public int resStat = 0;

    @SerializedName("toast")
    public List<ToastInfo> toasts = new ArrayList<>();

    /**
     * color is kept as the raw string from the reply; nothing here parses it.
     */
    public class ToastInfo {
        @SerializedName("text")
        public String text = "";

        @SerializedName("color")
        public String color = "";
    }

    public class EggInfo {
        @SerializedName("img")
        public String img = "";

        /**
         * showTime is text, unlike the int stageTime.
         */
        @SerializedName("showTime")
        public String showTime = "";
    }

    public class OtherGift {
        @SerializedName("gtype")
        public int gtype = 0;

        @SerializedName("text")
        public String text = "";

        /**
         * num and total are ints, and total starts at 0, so any progress ratio has to guard
         * against dividing by zero.
         */
        @SerializedName("num")
        public int num = 0;

        @SerializedName("total")
        public int total = 0;
    }

    public class SelfGift {
        @SerializedName("gtype")
        public int gtype = 0;

        @SerializedName("text")
        public String text = "";

        @SerializedName("img")
        public String img = "";

        @SerializedName("num")
        public int num = 0;

        @SerializedName("total")
        public int total = 0;
    }
}
