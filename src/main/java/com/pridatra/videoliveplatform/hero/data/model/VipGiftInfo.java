/*
 * Copies a VIP gift's name, level, category and renew value out of an org.json object into string
 * fields.
 */
package com.pridatra.videoliveplatform.hero.data.model;

import org.json.JSONObject;

import tv.panda.dm.logic.entity.IParserDataObject;

/**
 * vip礼包信息.
 */
public class VipGiftInfo implements IParserDataObject {

	/**
	 * 礼包名称.
	 */
	public String giftName = "";
	/**
	 * vip等级.
	 */
	public String vipLevel = "";
	/**
	 * vip分类.
	 */
	public String vipCate = "";
	/**
	 * 续费.
	 */
	public String renew = "";

	@Override
	public void loadData(JSONObject data) {
		JSONObject jsonContent = data;
		// optString returns an empty string for a missing key, so a missing key never leaves a
		// field null.
		this.giftName = jsonContent.optString("giftname");
		this.vipLevel = jsonContent.optString("vip_level");
		this.vipCate = jsonContent.optString("vip_cate");
		this.renew = jsonContent.optString("renew");
	}

}
