/*
 * Models one skill of a hero read from a JSON object, and also serves as a row for a multi-type
 * list adapter. Rows built with a title are section headers; rows read from JSON have an empty
 * title and are ordinary skill cells. getItemType and getSpanSize both derive from that title.
 * orderIndex is assigned by OccupationInfoItem's sorting, not by read.
 */
package com.pridatra.videoliveplatform.hero.data.model;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import tv.panda.videoliveplatform.model.IDataInfo;

/**
 * 英雄技能详情.
 */
public class HeroSkill implements MultiItemEntity, IDataInfo {

	/**
	 * 冷却时间.
	 */
	public String cdTime = "";

	/**
	 * 是否主动技能：1是.
	 */
	public int isActive = 0;

	/**
	 * 需要达到的等级级别.
	 */
	public int unlockLevel = 0;
	/**
	 * 中文名.
	 */
	public String cname = "";
	/**
	 * 英文名.
	 */
	public String ename = "";
	/**
	 * 是否可用.
	 */
	public int useable = 0;

	/**
	 * icon图片.
	 */
	public String skillIcon = "";

	/**
	 * 技能描述.
	 */
	public String skillTxt = "";

	/**
	 * 技能序列名字（被动技能\主动技能）.
	 */
	public String title = "";

	/**
	 * 技能排列顺序.
	 */
	public int orderIndex = 0;

	public HeroSkill() {
	}

	/**
	 * Creates a header row: only title is set, and every skill field keeps its default.
	 */
	public HeroSkill(String skill_title) {
		title = skill_title;
	}

	@Override
	public void read(JsonReader in) throws Exception {
		in.beginObject();
		while (in.hasNext()) {
			String name = in.nextName();
			if ("cd_time".equals(name) && in.peek() != JsonToken.NULL) {
				cdTime = in.nextString();
			} else if ("cname".equals(name) && in.peek() != JsonToken.NULL) {
				cname = in.nextString();
			} else if ("ename".equals(name) && in.peek() != JsonToken.NULL) {
				ename = in.nextString();
			} else if ("is_active".equals(name) && in.peek() != JsonToken.NULL) {
				isActive = in.nextInt();
			} else if ("isuseable".equals(name) && in.peek() != JsonToken.NULL) {
				useable = in.nextInt();
			} else if ("skill_icon".equals(name) && in.peek() != JsonToken.NULL) {
				skillIcon = in.nextString();
			} else if ("skill_txt".equals(name) && in.peek() != JsonToken.NULL) {
				skillTxt = in.nextString();
			} else if ("unlock_level".equals(name) && in.peek() != JsonToken.NULL) {
				unlockLevel = in.nextInt();
			} else {
				in.skipValue();
			}
		}
		in.endObject();
	}

	@Override
	public int getItemType() {
		// Returns 0 for a skill cell (empty title) and 1 for a header.
		return TextUtils.isEmpty(title) ? 0 : 1;
	}

	/**
	 * 获取item占用的span数.
	 */
	public int getSpanSize() {
		// A header takes 2 spans and a skill cell 1, so a header is twice as wide as a skill cell
		// in a span-based grid.
		return getItemType() == 0 ? 1 : 2;
	}

}
