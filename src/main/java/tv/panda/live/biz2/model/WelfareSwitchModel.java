/*
 * Gson model of the welfare switch settings: data holds the switches and a nested meepo item. Both
 * are created up front, so they are non-null even when absent from the JSON.
 */
package tv.panda.live.biz2.model;

import com.google.gson.annotations.SerializedName;

import tv.panda.live.net2.BaseModel;

public class WelfareSwitchModel extends BaseModel {
    @SerializedName("data")
    public WelfareSwitchItem data = new WelfareSwitchItem();

    public static class WelfareSwitchItem {

        /**
         * The int switches default to 0 when the JSON omits them, which by the comments below
         * reads as off.
         */
        @SerializedName("all_switch")
        public int    allSwitch;       //福利总开关 1 开 0 关
        @SerializedName("custom_switch")
        public int    customSwitch;   //粉丝自定义福利开关 1 开 0 关
        @SerializedName("custom_hlev_switch")
        public int customHlevSwitch;   //是否支持自定义全服广播 1开 0 关
        @SerializedName("hlev")
        public int       hlev;     //水友自定义全服广播最低星级

        @SerializedName("meepo")
        public WelfareMeepoItem meepoItem = new WelfareMeepoItem();

        @SerializedName("diy_status")
        public int diyStatus; //-1 未开始 1 创建中 100 创建过且福利开始

    }

    public static class WelfareMeepoItem {

        @SerializedName("id")
        public String id = "";
        @SerializedName("status")
        public String status = "";
        /**
         * endtime and progress are ints defaulting to 0, while status is kept as a raw string.
         */
        @SerializedName("endtime")
        public int endtime = 0;
        @SerializedName("progress")
        public int progress = 0;
    }

}
