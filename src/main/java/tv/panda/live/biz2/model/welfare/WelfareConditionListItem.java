/*
 * One welfare condition: an id and a display name, both empty strings when absent.
 */
package tv.panda.live.biz2.model.welfare;

import com.google.gson.annotations.SerializedName;

import tv.panda.live.net2.BaseModel;

/**
 * 福利条件
 */
public class WelfareConditionListItem extends BaseModel {

	@SerializedName("id")
	public String id = "";
	@SerializedName("name")
	public String name = "";
}
