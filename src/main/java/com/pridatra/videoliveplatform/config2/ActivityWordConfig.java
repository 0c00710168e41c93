/*
 * Copies the "activityword" text from the configuration into ConfigStore and reads it back,
 * returning an empty string when nothing is stored.
 */
package com.pridatra.videoliveplatform.config2;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

public class ActivityWordConfig {
	/**
	 * 解析活动词
	 * @param confMd5 当前配置的MD5
	 */
	public static void parseActivityWord(Context context, JSONObject jsonConf, String confMd5) {
		try {
			String jsonActivityword = jsonConf.optString("activityword");
			// An absent or empty "activityword" field clears the stored value, so a later config
			// without the field makes getActivityWord return an empty string.
			if(!TextUtils.isEmpty(jsonActivityword)) {
				ConfigStore.putString("activity_word_", jsonActivityword);
			}else {
				if(ConfigStore.contains("activity_word_")) {
					ConfigStore.remove("activity_word_");
				}
			}
		}catch(Exception ex) {
			
		}
	}
	
	/**
	 * 获取活动词信息
	 */
	public static String getActivityWord() {
		String tip = "";
		try {
			if(ConfigStore.contains("activity_word_")) {
				tip = ConfigStore.getString("activity_word_", "");
			}
		}catch(Exception ex) {
			
		}
		return tip;
	}
}
