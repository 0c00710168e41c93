/*
 * Persists the "liveswitch" value from the configuration and reports the broadcast switch as on
 * only when the stored text is exactly "1".
 */
package com.pridatra.videoliveplatform.config2;

import android.content.Context;

import org.json.JSONObject;

/**
 * 广播的总开关 0or1
 *
 */
public class BroadcastSwitchConfig {
	/**
	 * 解析广播开关
	 */
	public static void parseBroadcastSwitch(Context context, JSONObject jsonConf, String confMd5) {
		try {
			// A missing field makes getString throw, so the previously stored value stays.
			String json = jsonConf.getString("liveswitch");
			if(json != null){
				ConfigStore.putString("broadcast_switch", json);
			}
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * 是否支持广播总开关
	 */
	public static boolean isBroadcastEnabled(){
		try{
			if(ConfigStore.contains("broadcast_switch")){
				String broadcastSwitch = ConfigStore.getString("broadcast_switch", "");
				// Any other text, such as "0" or an empty string, counts as off, and so does
				// having no stored value.
				if("1".equals(broadcastSwitch)){
					return true;
				}else{
					return false;
				}
			}
		}catch(Exception ex){
			
		}
		return false;
	}
}
