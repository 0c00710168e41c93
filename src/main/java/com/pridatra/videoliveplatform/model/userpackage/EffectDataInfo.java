/*
 * Parses an effect message in JSON into three parts: sender (from), receiver (to) and content.
 * Each part is filled by its own nested class's loadData. The top-level loadData hands a
 * sub-object to its part only when that sub-object is present, so an absent part keeps its
 * defaults. Content in turn fills its Roomeffect and copies each "conf" entry into a map as a
 * string. Exceptions are caught and dropped at each level.
 */
package com.pridatra.videoliveplatform.model.userpackage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import tv.panda.utils.NumberFormatUtils;

public class EffectDataInfo {
	
	public From from = new From();
	public To to = new To();
	public Content content = new Content();
	
	/**
	 * A null jsonData throws inside the try and is caught, which leaves all three parts at their
	 * defaults.
	 */
	public void loadData(JSONObject jsonData) {
		try {
			JSONObject jsonfrom = jsonData.optJSONObject("from");
			if(jsonfrom != null) {
				this.from.loadData(jsonfrom);
			}
			JSONObject jsonto = jsonData.optJSONObject("to");
			if(jsonto != null) {
				this.to.loadData(jsonto);
			}
			JSONObject jsoncontent = jsonData.optJSONObject("content");
			if(jsoncontent != null) {
				this.content.loadData(jsoncontent);
			}
		}
		catch(Exception e)
		{
			
		}
	}
	
	public static class From {
		public From() {
			
		}
		
		public String nickName = "";
		public String rid = "";
		
		public void loadData(JSONObject jsonfrom) {
			if(jsonfrom != null) {
				try {
					this.nickName = jsonfrom.optString("nickName");
					this.rid = jsonfrom.optString("rid");
				}catch(Exception e) {
					
				}
			}
		}
	}
	
	public static class To {
		public To() {
			
		}
		
		public String nickName = "";
		public String rid = "";
		public String roomid = "";
		public String toroom = "";
		
		public void loadData(JSONObject jsonto) {
			if(jsonto != null) {
				try {
					this.nickName = jsonto.optString("nickName");
					this.rid = jsonto.optString("rid");
					this.roomid = jsonto.optString("roomid");
					this.toroom = jsonto.optString("toroom");
				}catch(Exception e) {
					
				}
			}
		}
	}
	
	public static class Content {
		public Content() {
			
		}
		
		/**
		 * Starts at 1, and loadData forces it back to at least 1 after parsing.
		 */
		public int effectLoop = 1;
		public Roomeffect roomeffect = new Roomeffect();
		public String gotoUrl = "";
		
		/**
		 * Raw map that loadData fills with conf keys mapped to string values. Entries build up
		 * across calls, and a repeated key keeps the latest value.
		 */
		public Map conf = new HashMap();
        public void loadData(JSONObject jsoncontent) {
            try {
                if(jsoncontent != null) {
                    this.effectLoop = NumberFormatUtils.parseIntOrDefault(jsoncontent.optString("effectLoop"), 0);
                    JSONObject jsonroomeffect = jsoncontent.optJSONObject("roomeffect");
                    if(jsonroomeffect != null) {
                        roomeffect.loadData(jsonroomeffect);
                    }
                    // The value is read from the JSON key "goto", not "gotoUrl".
                    this.gotoUrl = jsoncontent.optString("goto");
                    JSONObject confObject = jsoncontent.optJSONObject("conf");
                    if (confObject != null) {
                        Iterator<String> keys = confObject.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            // optString turns a number or nested object into its string form, so
                            // every stored value is a String.
                            String value = confObject.optString(key);
                            conf.put(key, value);
                        }
                    }
                    // Clamps the loop count to at least 1: a parsed 0 or -2 becomes 1, while 3
                    // stays 3.
                    this.effectLoop = 1 > this.effectLoop ? 1 : this.effectLoop;
                }
            } catch (Exception ignore) {
            }
        }
	}
	
	public static class Roomeffect {
		public Roomeffect() {
			
		}
		
		public String exid = "";
		
		public void loadData(JSONObject jsonroomeffect) {
			if(jsonroomeffect != null) {
				try {
					this.exid = jsonroomeffect.optString("exid");
				}catch(Exception e) {
					
				}
			}
		}
	}
}
