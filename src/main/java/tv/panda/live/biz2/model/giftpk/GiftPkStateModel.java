/*
 * Gson model for the current gift PK state: "data" holds timing values, cut counters and a user
 * record for each side. Most ints start at -1 rather than 0, so an absent key reads differently
 * from a zero that was sent. Times and scores start at 0. Every nested type is static, so none
 * needs an outer instance.
 */
package tv.panda.live.biz2.model.giftpk;

import com.google.gson.annotations.SerializedName;

import tv.panda.live.net2.BaseModel;

public class GiftPkStateModel extends BaseModel {

    @SerializedName("data")
    public Data data = new Data();

    public static class Data {

        /**
         * residueTime and endTime are longs that start at 0; no unit is stated here.
         */
        @SerializedName("residueTime")
        public long residueTime = 0;

        @SerializedName("pk_stat")
        public int pk_stat = -1;

        @SerializedName("is_from")
        public int isFrom = -1;

        @SerializedName("endTime")
        public long endTime = 0;

        @SerializedName("punish_duration")
        public int punish_duration = -1;

        /**
         * pk_cut_remain and pk_cut_total both start at -1, so check for -1 before using them as
         * counts.
         */
        @SerializedName("pk_cut_remain")
        public int pk_cut_remain = -1;

        @SerializedName("pk_cut_total")
        public int pk_cut_total = -1;

        @SerializedName("fromUserInfo")
        public FromUserInfo fromUserInfo = new FromUserInfo();

        @SerializedName("toUserInfo")
        public ToUserInfo toUserInfo = new ToUserInfo();
    }

    /**
     * FromUserInfo and ToUserInfo have identical fields but are separate types, so a change to one
     * has to be copied by hand into the other.
     */
    public static class FromUserInfo {
        @SerializedName("rid")
        public String rid = "";

        @SerializedName("roomid")
        public String roomid = "";

        @SerializedName("nickName")
        public String nickName = "";

        @SerializedName("avatar")
        public String avatar = "";

        /**
         * winNum is text while score is a long.
         */
        @SerializedName("winNum")
        public String winNum = "";

        @SerializedName("score")
        public long score = 0;

        @SerializedName("stat")
        public int stat = -1;
    }

    public static class ToUserInfo {
        @SerializedName("rid")
        public String rid = "";

        @SerializedName("roomid")
        public String roomid = "";

        @SerializedName("nickName")
        public String nickName = "";

        @SerializedName("avatar")
        public String avatar = "";

        @SerializedName("winNum")
        public String winNum = "";

        @SerializedName("score")
        public long score = 0;

        @SerializedName("stat")
        public int stat = -1;
    }

}
