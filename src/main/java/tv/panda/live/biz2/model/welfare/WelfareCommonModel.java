/*
 * Welfare result flag; data defaults to true, so a response missing it reads as true.
 */
package tv.panda.live.biz2.model.welfare;

import com.google.gson.annotations.SerializedName;

import tv.panda.live.net2.BaseModel;

/**
 * 福利通用返回结果
 */
public class WelfareCommonModel extends BaseModel {

	@SerializedName("data")
	public boolean data = true;
}
