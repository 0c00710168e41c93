/*
 * Persists the "switch" string of the "vote" configuration object in ConfigStore.
 */
package com.pridatra.videoliveplatform.config2;

import android.content.Context;

import org.json.JSONObject;

/**
 * 投票配置
 *
 */
public class VoteConfig {
	/**
	 * 解析投票配置
	 */
	public static void parseVoteConfig(Context context, JSONObject jsonConf, String confMd5) {
		try {
			JSONObject vote = jsonConf.getJSONObject("vote");
			if(vote!=null) {
				//开关
				String aSwitch = vote.getString("switch");
				ConfigStore.putString("vote_switch_", aSwitch);
			}else {
				//移除配置项
				if(ConfigStore.contains("vote_switch_")) {
					ConfigStore.remove("vote_switch_");
				}
			}
		}catch(Exception ex) {
			
		}
	}
}
