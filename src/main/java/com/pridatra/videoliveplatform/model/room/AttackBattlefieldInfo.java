/*
 * Holds a sender, a receiver and a content record, copied by loadData from an org.json object with
 * "from", "to" and "content" sections, where content may carry a nested "info" object of counts.
 * Each section is copied only when it is present, and any exception during loading is swallowed,
 * which leaves the fields set up to that point.
 */
package com.pridatra.videoliveplatform.model.room;

import com.pridatra.videoliveplatform.util.SafeParser;

import org.json.JSONObject;

import tv.panda.utils.NumberFormatUtils;

public class AttackBattlefieldInfo{
	public String fromnidentity = "";
	public String fromnickName= "";
	public String fromrid= "";
	public String fromsp_identity= "";

	public String tonickName= "";
	public String torid= "";
	public String toroomid= "";
	public String totoroom= "";

	public String giftid= "";
	public String group= "";
	public String usercombo= "";
	public String giftname= "";
	public String attack= "";

	public int blade = 0;
	public int sword = 0;
	public int photosphere = 0;
	public long silver = 0;
	public long protector = 0;
	public long superline = 0;

	public AttackBattlefieldInfo() {

	}

	/**
	 * optString returns an empty string for a missing key, so inside a present section an absent
	 * key replaces the default with "". A null obj throws at the first call, and the empty catch
	 * then leaves every field at its default.
	 */
	public void loadData(JSONObject obj) {
		try{
			JSONObject jsonfrom = obj.optJSONObject("from");
			if(jsonfrom != null){
				this.fromnidentity = jsonfrom.optString("identity");
				this.fromnickName = jsonfrom.optString("nickName");
				this.fromrid = jsonfrom.optString("rid");
				this.fromsp_identity = jsonfrom.optString("sp_identity");
			}
			JSONObject jsonto = obj.optJSONObject("to");
			if(jsonto != null){
				this.tonickName = jsonto.optString("nickName");
				this.torid = jsonto.optString("rid");
				this.toroomid = jsonto.optString("roomid");
				this.totoroom = jsonto.optString("toroom");
			}
			JSONObject jsoncontent = obj.optJSONObject("content");
			if(jsoncontent != null){
				this.giftid = jsoncontent.optString("giftid");
				this.group = jsoncontent.optString("group");
				this.usercombo = jsoncontent.optString("usercombo");
				this.giftname = jsoncontent.optString("giftname");
				this.attack = jsoncontent.optString("attack");


				JSONObject jsoninfo = jsoncontent.optJSONObject("info");
				if(jsoninfo != null){
					// The info values are read as strings and converted, with 0 passed as the
					// fallback for the int fields; the long fields go through SafeParser instead.
					this.blade = NumberFormatUtils.parseIntOrDefault(jsoninfo.optString("blade"),0);
					this.sword = NumberFormatUtils.parseIntOrDefault(jsoninfo.optString("sword"),0);
					this.photosphere = NumberFormatUtils.parseIntOrDefault(jsoninfo.optString("photosphere"),0);
					this.silver = SafeParser.parseLongSafely(jsoninfo.optString("silver"));
					this.protector = SafeParser.parseLongSafely(jsoninfo.optString("protector"));
					this.superline = SafeParser.parseLongSafely(jsoninfo.optString("superline"));

				}

			}

		}catch(Exception e){
		}
	}
}
