/*
 * Page of welfare records; list starts empty and total reads 0 when absent, kept separately from
 * the list's size.
 */
package tv.panda.live.biz2.model.welfare;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 多人福利记录列表
 */
public class MultiPersonWelfareRecordModel {
	@SerializedName("list")
	public ArrayList<MultiPersonWelfareRecordItemModel> list = new ArrayList<MultiPersonWelfareRecordItemModel>();

	@SerializedName("total")
	public int total;
}
