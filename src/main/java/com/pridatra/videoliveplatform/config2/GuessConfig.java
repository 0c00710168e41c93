/*
 * Copies the finger-guessing game's gift ID, name and price and its switch from the "guessConf"
 * object into ConfigStore. The getters fall back to defaults when a value was never stored.
 */
package com.pridatra.videoliveplatform.config2;

import android.content.Context;

import org.json.JSONObject;

public class GuessConfig {

	/**
	 * 解析猜拳游戏配置
	 * 参数：gid--礼物ID name--礼物名称 price--礼物价格
	 */
	public static void parseGuessConfig(Context context, JSONObject jsonConf, String confMd5) {
		try {
			// If "guessConf" is missing or is not an object, getJSONObject throws and no stored
			// key changes.
			JSONObject json = jsonConf.getJSONObject("guessConf");
			if(json != null){
				// The gift part and the switch part are stored independently, so a config with
				// only "switch" leaves earlier gift values in place.
				if(json.has("magiGift")){
					JSONObject giftJson = json.getJSONObject("magiGift");
					// Missing gift fields are written as "" or 0, overwriting older values,
					// because the defaults are stored rather than skipped.
					String gid = giftJson.optString("id", "");
					String name = giftJson.optString("name", "");
					int price = giftJson.optInt("price", 0);
					ConfigStore.putString("caiquan_gift_gid", gid);
					ConfigStore.putString("caiquan_gift_name", name);
					ConfigStore.putInt("caiquan_gift_price", price);
				}
				if(json.has("switch")){
					// A non-numeric "switch" is stored as 0.
					int caiquanSwitch = json.optInt("switch", 0);
					ConfigStore.putInt("caiquan_gift_swtich", caiquanSwitch);
				}
			}
		} catch (Exception e) {
			
		}
	}

	/**
	 * 获取猜拳礼物ID
	 */
	public static String getCaiquanGid(){
		String gid = "";
		try{
			if(ConfigStore.contains("caiquan_gift_gid")){
				gid = ConfigStore.getString("caiquan_gift_gid", gid);
			}
		}catch(Exception ex){

		}
		return gid;
	}

	/**
	 * 获取猜拳礼物名称
	 */
	public static String getCaiquanGiftName(){
		String name = "";
		try{
			if(ConfigStore.contains("caiquan_gift_name")){
				name = ConfigStore.getString("caiquan_gift_name", name);
			}
		}catch(Exception ex){
			
		}
		return name;
	}

	/**
	 * 获取猜拳礼物的价格
	 */
	public static int getCaiquanGiftPrice(){
		int price = 0;
		try{
			if(ConfigStore.contains("caiquan_gift_price")){
				price = ConfigStore.getInt("caiquan_gift_price", price);
			}
		}catch(Exception ex){
			
		}
		return price;
	}

	/**
	 * 获取猜拳游戏开关状态
	 */
	public static int getCaiquanSwitch(){
		// Defaults to 1 when nothing was stored, unlike the price which defaults to 0, so callers
		// see 1 before any config has set it.
		int caiquanSwitch = 1;
		try{
			if(ConfigStore.contains("caiquan_gift_swtich")){
				caiquanSwitch = ConfigStore.getInt("caiquan_gift_swtich", caiquanSwitch);
			}
		}catch(Exception ex){
			
		}
		return caiquanSwitch;
	}
}
