/*
 * Flat Gson model of one multi-person welfare record, listed by MultiPersonWelfareRecordModel.
 * Every field is a String defaulting to empty, counts, ids and times included, so values must be
 * parsed and an empty string treated as missing. Field names copy the JSON keys, underscores
 * included.
 */
package tv.panda.live.biz2.model.welfare;

import com.google.gson.annotations.SerializedName;

/**
 * 多人福利记录项
 */
public class MultiPersonWelfareRecordItemModel {
	@SerializedName("cnum")
	public String cnum = "";
	@SerializedName("createtime")
	public String createtime = "";
	@SerializedName("giftimg")
	public String giftimg = "";
	@SerializedName("giftname")
	public String giftname = "";
	@SerializedName("giftpnum")
	public String giftpnum = "";
	@SerializedName("gifttype")
	public String gifttype = "";
	@SerializedName("give_giftid")
	public String give_giftid = "";
	@SerializedName("gnum")
	public String gnum = "";
	@SerializedName("id")
	public String id = "";
	@SerializedName("land")
	public String land = "";
	@SerializedName("meepoid")
	public String meepoid = "";
	@SerializedName("need_giftimg")
	public String need_giftimg = "";
	@SerializedName("need_giftname")
	public String need_giftname = "";
	@SerializedName("num")
	public String num = "";
	@SerializedName("pnum")
	public String pnum = "";
	@SerializedName("rid")
	public String rid = "";
	@SerializedName("rname")
	public String rname = "";
	@SerializedName("updatetime")
	public String updatetime = "";
}
