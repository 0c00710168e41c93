/*
 * Extends BaseModel with one "data" boolean that starts true, not false.
 */
package tv.panda.live.biz2.model.giftpk;

import com.google.gson.annotations.SerializedName;

import tv.panda.live.net2.BaseModel;

/**
 * 文件名：GiftPkCommonModel
 * 作用：礼物PK命令结果
 */
public class GiftPkCommonModel extends BaseModel {
    @SerializedName("data")
    public boolean data = true;
}
