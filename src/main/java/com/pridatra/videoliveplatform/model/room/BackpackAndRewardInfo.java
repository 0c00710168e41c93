/*
 * Copies toroom from the "to" object and uid, timestamp, tag and anchorid from the "content"
 * object of an org.json message, keeping the defaults whenever a section or key is absent.
 */
package com.pridatra.videoliveplatform.model.room;

import org.json.JSONObject;

public class BackpackAndRewardInfo {


	public String toroom= "0";
	public String uid= "";

	public String timestamp= "";
	public String tag= "";
	public String anchorid= "";

	public BackpackAndRewardInfo() {

	}

	/**
	 * Each field changes only when its key exists, as checked with has, so missing keys keep "0"
	 * for toroom and "" for the rest. Any exception, such as one from a null obj, is swallowed.
	 */
	public void loadData(JSONObject obj) {
		try{
			obj.optJSONObject("from");
			JSONObject jsonto = obj.optJSONObject("to");
			if(jsonto != null){

				if(jsonto.has("toroom")) {
					this.toroom = jsonto.optString("toroom");
				}
			}
			JSONObject jsoncontent = obj.optJSONObject("content");
			if(jsoncontent != null){

				if(jsoncontent.has("uid")) {
					this.uid= jsoncontent.optString("uid");
				}
				if(jsoncontent.has("timestamp")) {
					this.timestamp = jsoncontent.optString("timestamp");
				}
				if(jsoncontent.has("tag")) {
					this.tag = jsoncontent.optString("tag");
				}
				if(jsoncontent.has("anchorid")) {
					this.anchorid = jsoncontent.optString("anchorid");
				}

			}

		}catch(Exception e){
		}
	}
}
