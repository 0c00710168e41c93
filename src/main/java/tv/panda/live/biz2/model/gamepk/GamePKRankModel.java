/*
 * Gson model that maps the "data" array to a list of GamePKRankInfo entries. The list has no
 * initializer, so it stays null unless the reply carries "data".
 */
package tv.panda.live.biz2.model.gamepk;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import tv.panda.live.net2.BaseModel;

/**
 * 文件名：GamePKRankModel
 * 作用：游戏PK排行榜
 */
public class GamePKRankModel  extends BaseModel{
    @SerializedName("data")
    public List<GamePKRankInfo> rankInfos;

    /**
     * Static nested, so entries need no enclosing GamePKRankModel.
     */
    public static class GamePKRankInfo{
        @SerializedName("userid")
        public String userid;

        @SerializedName("nickName")
        public String nickName;

        @SerializedName("avatar")
        public String avatar;

        /**
         * score is kept as text here, not as a number.
         */
        @SerializedName("score")
        public String score;

        @SerializedName("level")
        public int level;

        @SerializedName("roomid")
        public String roomid;
    }

}
