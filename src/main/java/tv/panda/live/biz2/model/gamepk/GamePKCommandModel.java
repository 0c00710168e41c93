/*
 * Extends BaseModel with one Gson-mapped "data" boolean that starts true, not false.
 */
package tv.panda.live.biz2.model.gamepk;

import com.google.gson.annotations.SerializedName;

import tv.panda.live.net2.BaseModel;

/**
 * 文件名：GamePKCommandModel
 * 作用：游戏PK命令结果
 */
public class GamePKCommandModel extends BaseModel{

    @SerializedName("data")
    public boolean data = true;
}
