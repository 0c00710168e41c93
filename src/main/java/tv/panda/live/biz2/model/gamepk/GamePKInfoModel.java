/*
 * Gson model that nests one Info object under the "data" key. The object is created up front, so
 * data is non-null right after construction.
 */
package tv.panda.live.biz2.model.gamepk;

import com.google.gson.annotations.SerializedName;

import tv.panda.live.net2.BaseModel;

/**
 * 文件名：GamePKInfoModel
 * 作用：游戏PK自身的基础信息
 */
public class GamePKInfoModel extends BaseModel{
    @SerializedName("data")
    public Info data = new Info();

    /**
     * A non-static inner class, so each Info instance is tied to an enclosing GamePKInfoModel.
     */
    public class Info{
        @SerializedName("rank")
        public int rank = 0;

        @SerializedName("preNum")
        public int preNum;

        @SerializedName("pkNum")
        public int pkNum;

        @SerializedName("winNum")
        public int winNum;

        @SerializedName("level")
        public int level;

        @SerializedName("isAuto")
        public int isAuto;

        /**
         * The JSON key pk_stat maps to the camel-case field pkStat.
         */
        @SerializedName("pk_stat")
        public int pkStat = 0;

        /**
         * uscore is a long while prevScore is an int, so comparing them widens prevScore.
         */
        @SerializedName("uscore")
        public long uscore = 0;

        @SerializedName("otherName")
        public String otherName = "";

        @SerializedName("duration")
        public int duration = 0;

        @SerializedName("pkType")
        public int pkType;

        @SerializedName("tlevel")
        public int tlevel;

        @SerializedName("prevScore")
        public int prevScore;
    }
}
