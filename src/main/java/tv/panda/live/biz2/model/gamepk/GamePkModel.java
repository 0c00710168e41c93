/*
 * Gson model for a PK start message. "data" holds an InfoModel with one Info for each side (tInfo
 * and fInfo), plus the match type, duration, start and end times and other counters. data has no
 * initializer and stays null when absent, while InfoModel pre-builds both Info objects.
 */
package tv.panda.live.biz2.model.gamepk;

import com.google.gson.annotations.SerializedName;

import tv.panda.live.net2.BaseModel;

/**
 * 文件名：GamePkModel
 * 作用：游戏pk发起信息
 */
public class GamePkModel extends BaseModel{
    @SerializedName("data")
    public InfoModel data;

    public class InfoModel {
        @SerializedName("is_from")
        public int isFrom;

        @SerializedName("tInfo")
        public Info tInfo = new Info();

        @SerializedName("fInfo")
        public Info fInfo = new Info();

        @SerializedName("pkType")
        public int pkType;


        @SerializedName("duration")
        public int duration;

        @SerializedName("lpNum")
        public int lpNum;

        /**
         * startTime and endTime are longs, while duration is an int.
         */
        @SerializedName("startTime")
        public long startTime;

        @SerializedName("endTime")
        public long endTime;

        @SerializedName("secKill")
        public int secKill;

        /**
         * Both sides share this one Info type; score is kept as text, not as a number.
         */
        public class Info {

            @SerializedName("rid")
            public String rid;

            @SerializedName("nickName")
            public String nickName;

            @SerializedName("avatar")
            public String avatar;

            @SerializedName("score")
            public String score;

            @SerializedName("roomid")
            public String roomid;

            @SerializedName("cwinNum")
            public int cwinNum;

            @SerializedName("rank")
            public int rank;
        }
    }
}
