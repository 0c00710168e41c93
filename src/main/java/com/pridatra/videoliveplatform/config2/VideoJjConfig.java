/*
 * Stores the video cache size and the download flag from "videojjconf" in ConfigStore and reads
 * them back. The defaults are 512 and false when the config or the stored key is missing.
 */
package com.pridatra.videoliveplatform.config2;

import android.content.Context;

import org.json.JSONObject;

/**
 * 缓存配置
 *
 */
public class VideoJjConfig {
	/**
	 * 解析视频缓存配置
	 */
	public static void parseVideoJjConfig(Context context, JSONObject jsonConf, String confMd5) {
		try {
			JSONObject json = jsonConf.getJSONObject("videojjconf");
			if(json != null){
				// Missing fields are written as these defaults, overwriting earlier values. A
				// missing "videojjconf" makes getJSONObject throw, so nothing is written.
				int maxcachesize = json.optInt("maxcachesize", 512);
				boolean isDownload = json.optBoolean("isdownload", false);
				ConfigStore.putInt("panda_videojj_cachesize", maxcachesize);
				ConfigStore.putBoolean("panda_videojj_isdownload", isDownload);
			}
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * 获取视频缓存空间大小
	 */
	 public static int getCacheSize(){
		int size = 512;
		try{
			if(ConfigStore.contains("panda_videojj_cachesize")){
				size = ConfigStore.getInt("panda_videojj_cachesize", 512);
			}
		}catch(Exception ex){
			
		}
		return size;
	}
	 
	 /**
	  * 是不是打开视频缓存
	  */
	 public static boolean isDownloadEnabled(){
		 boolean is = false;
		 try{
			if(ConfigStore.contains("panda_videojj_isdownload")){
				is = ConfigStore.getBoolean("panda_videojj_isdownload", false);
			}
		 }catch(Exception ex){
			 
		 }
		 return is;
	 }
}
