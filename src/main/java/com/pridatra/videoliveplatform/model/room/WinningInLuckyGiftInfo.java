/*
 * Fills the lucky-gift win fields from the "content" object of a JSON message. A missing content
 * object, or a null message whose exception is caught, leaves every field at its empty-string
 * default.
 */
package com.pridatra.videoliveplatform.model.room;

import org.json.JSONObject;

public class WinningInLuckyGiftInfo {
	public String coin = "";//收益金额
	public String color = "";//收益金额颜色 
	public String giftName = "";
	public String nickName = "";//中奖房间人昵称
	public String times = "";//中奖倍数
	public WinningInLuckyGiftInfo(){
		
	}
	public void loadData(JSONObject jsonData){
		try {
			JSONObject jsoncontent = jsonData.optJSONObject("content");
			if(jsoncontent != null) {
				this.color = jsoncontent.optString("color");
				this.giftName = jsoncontent.optString("giftName");
				this.times = jsoncontent.optString("times");
				this.coin = jsoncontent.optString("coin");
				this.nickName = jsoncontent.optString("nickName");
			}
		} catch(Exception e) {
			
		}
	}
}
