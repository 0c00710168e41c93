/*
 * Gson model that reads "data" as an object whose "items" array becomes a list of GamePKUserInfo.
 */
package tv.panda.live.biz2.model.gamepk;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import tv.panda.live.net2.BaseModel;

/**
 * 文件名：GamePKSearchUserInfoModel
 * 作用：查找pk的user列表的json对应的模型
 */
public class GamePKSearchUserInfoModel<T> extends BaseModel{

    @SerializedName("data")
    public PKUserInfoList data = new PKUserInfoList();

    public class PKUserInfoList{
        /**
         * Starts as an empty list rather than null.
         */
        @SerializedName("items")
        public ArrayList<GamePKUserInfo> items = new ArrayList<>();
    }
}
