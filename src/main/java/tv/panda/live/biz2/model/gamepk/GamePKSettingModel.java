/*
 * Gson model that reads a single pk_stat integer from the "data" object into Data.pkStat.
 */
package tv.panda.live.biz2.model.gamepk;

import com.google.gson.annotations.SerializedName;

import tv.panda.live.net2.BaseModel;

/**
 * 文件名：GamePKSettingModel
 */
public class GamePKSettingModel extends BaseModel{
    /**
     * No initializer, so this is null when the reply lacks "data".
     */
    @SerializedName("data")
    public Data data;
    public class Data {
        @SerializedName("pk_stat")
        public int pkStat;
    }


}
