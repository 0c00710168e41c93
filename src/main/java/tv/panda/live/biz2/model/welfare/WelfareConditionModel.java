/*
 * data is read as the array of conditions; an absent key leaves the initial empty ArrayList.
 */
package tv.panda.live.biz2.model.welfare;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import tv.panda.live.net2.BaseModel;

/**
 * 福利条件
 */
public class WelfareConditionModel extends BaseModel {

	@SerializedName("data")
	public List<WelfareConditionListItem> welfareConditionList = new ArrayList<WelfareConditionListItem>();
}
