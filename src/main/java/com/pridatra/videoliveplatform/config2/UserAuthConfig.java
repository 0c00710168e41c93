/*
 * Saves the non-empty "text" of the "userauthconfig" object as the real-name auth switch and
 * returns it, or "" if nothing was stored.
 */
package com.pridatra.videoliveplatform.config2;

import android.content.Context;

import org.json.JSONObject;

/**
 * 用户实名认证配置
 *
 */
public class UserAuthConfig {
	/**
	 * 解析用户实名认证配置
	 */
	public static void parseUserAuth(Context context, JSONObject jsonConf, String confMd5) {
		try {
			JSONObject o = jsonConf.getJSONObject("userauthconfig");
			String text = o.optString("text", "");
			// An empty or absent text keeps the previously stored value, and a missing object is
			// swallowed by the catch.
			if(text!=null && !text.equals("")){
				ConfigStore.putString("userauth_switch", text);
			}
		} catch (Throwable e) {
		}
	}
	/**
	  * 获取用户实名认证开关
	  * @return 保存的认证开关文本
	  */
	 public static String getUserAuthSwitch(Context context){
		 String text = "";
		 try{
			if(ConfigStore.contains("userauth_switch")){
				text = ConfigStore.getString("userauth_switch", "");
			}
		 }catch(Exception ex){
		 }
		 return text;
	 }
}
