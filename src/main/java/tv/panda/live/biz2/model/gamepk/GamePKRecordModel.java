/*
 * Gson model that maps "data" to a list of GamePKRecordInfo rows. The list is null until a reply
 * supplies it.
 */
package tv.panda.live.biz2.model.gamepk;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import tv.panda.live.net2.BaseModel;

/**
 * 文件名：GamePKRecordModel
 * 作用：游戏pk的当个主播的历史记录
 */
public class GamePKRecordModel extends BaseModel{

    @SerializedName("data")
    public List<GamePKRecordInfo> recordInfos;

    /**
     * A non-static inner class, unlike GamePKRankInfo, so each row is bound to an enclosing model
     * instance.
     */
    public class GamePKRecordInfo{

        @SerializedName("userid")
        public String userid;

        @SerializedName("nickName")
        public String nickName;

        /**
         * score is an int here but a string in the rank model.
         */
        @SerializedName("score")
        public int score;

        @SerializedName("stat")
        public String stat;

        @SerializedName("time")
        public String time;
    }
}
