/*
 * Gson model of a PK match's state: the data object carries timing, counters and both sides' user
 * records. Each nested object is created up front, so readers never meet null when the JSON leaves
 * one out. Numeric fields start at -1 or 0, so a missing field can be told apart from a value the
 * server sent.
 */
package tv.panda.live.biz2.model.Pk;

import com.google.gson.annotations.SerializedName;

import tv.panda.live.net2.BaseModel;

public class PkStateModel extends BaseModel {
    @SerializedName("data")
    public Data data = new Data();

    public static class  Data{
        /**
         * isFrom keeps -1 when the JSON has no is_from, so -1 means the server did not say.
         */
        @SerializedName("is_from")
        public int isFrom = -1;

        @SerializedName("endTime")
        public long endTime = 0;

        @SerializedName("residueTime")
        public long residueTime = 0;
        @SerializedName("pk_cut_total")
        public int pk_cut_total = -1;
        @SerializedName("pk_cut_remain")
        public int pk_cut_remain = -1;
        @SerializedName("punish_duration")//惩罚时间
        public int punish_duration = -1;

        @SerializedName("pk_stat")
        public int pk_stat = -1; //自己是否已被终止 -1 未开始 1 已终止

        @SerializedName("fromUserInfo")
        public FromUserInfo fromUserInfo = new FromUserInfo();

        @SerializedName("toUserInfo")
        public ToUserInfo toUserInfo = new ToUserInfo();
    }

    /**
     * FromUserInfo and ToUserInfo hold the same fields but are distinct types, so one can't be
     * passed where the other is expected. winNum arrives as a string while score is a long.
     */
    public static class FromUserInfo{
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
        public int stat = -1; //自己是否已被终止 -1 未开始 1 已终止
    }

    public static class ToUserInfo{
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
        public int stat = -1; //自己是否已被终止 -1 未开始 1 已终止
    }

}
