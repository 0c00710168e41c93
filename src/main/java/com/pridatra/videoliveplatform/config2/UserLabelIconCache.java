/*
 * Keeps an in-memory map from tag key to icon URL and mirrors it on disk as one file per tag,
 * named by the key and holding the URL. parseTagIcons builds the map from the "tag_icon" object,
 * writes the files under a subdirectory for confMd5, then swaps in the new map. loadFromDisk
 * rebuilds the map from those files for a given signature. getTagIcon reads whichever map is
 * current.
 */
package com.pridatra.videoliveplatform.config2;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONObject;

import tv.panda.account.util.ImageSaver;

public class UserLabelIconCache {
	
	/**
	 * 标签Key=>图标URL映射
	 */
	public static Map<String, String> userTagIcons = new HashMap<String, String>();
	
	/**
	 * 从文件中加载内存
	 */
	public static boolean loadFromDisk(Context context, String curSign) {
		boolean bLoad = true;
		try {
			String dir = ImageSaver.getSubDir(context, curSign, "user_label", false);
			if(!TextUtils.isEmpty(dir)) {
				File signDir = new File(dir);
				File[] list = signDir.listFiles();
				if(list!=null) {
					Map<String, String> tagIcon = new HashMap<String,String>();
					for(File f : list) {
						if(f.isFile()) {
							String path = f.getPath();
							String name = f.getName();
							Scanner s = null;
							try {
								s = new Scanner(new File(path));
								// Scanner.next reads up to the first whitespace, so only the first
								// token becomes the URL. An empty file throws, so that tag is
								// skipped and the result is false.
								String url = s.next();
								tagIcon.put(name, url);
							}catch(Exception ex) {
								bLoad = false;
							}finally {
								if(s!=null) {
									s.close();
								}
							}
						}
					}
					// The map is replaced only when the directory listing succeeds; otherwise the
					// earlier map stays.
					UserLabelIconCache.setTagIcons(tagIcon);
				}
			}
		}catch(Exception ex) {
			bLoad = false;
			ex.printStackTrace();
		}
		return bLoad;
	}
	
	/**
	 * 解析用户标签图标
	 */
	public static void parseTagIcons(Context context, JSONObject jsonConf, String confMd5) {
		if(jsonConf.has("tag_icon")) {
			try {
				JSONObject jsonTagIcons = jsonConf.getJSONObject("tag_icon");
				if(jsonTagIcons!=null) {
					Map<String, String> tagIcon = new HashMap<String,String>();
					Iterator<String> ite = jsonTagIcons.keys();
					while(ite!=null && ite.hasNext()) {
						// Empty keys are dropped. Key "vip" with URL "u" gives a file named "vip"
						// that contains "u".
						String key = ite.next();
						if(!TextUtils.isEmpty(key)) {
							String url = jsonTagIcons.optString(key, "");
							tagIcon.put(key, url);
							
							String dir = ImageSaver.getSubDir(context, confMd5, "user_label", true);
							File file = new File(dir,key);
							if(!file.exists()) {
								file.createNewFile();
							}
							
							String filepath = file.getPath();
							BufferedWriter writer = null;
							try{
								// FileWriter truncates an existing file, so a rerun replaces the
								// old URL instead of appending to it.
								writer = new BufferedWriter(new FileWriter(filepath));
								writer.write(url);
							}catch(IOException ex){
								
							}finally{
								if(writer!=null){
									try{
										writer.close();
									}catch(IOException ex2){

									}
								}
							}
						}
					}
					// The map is built locally and swapped in at the end, so readers see either
					// the old map or the complete new one.
					UserLabelIconCache.setTagIcons(tagIcon);
				}
			}catch(Exception ex) {
				
			}
		}
	}
	
	public static void setTagIcons(Map<String, String> userLabelMap) {
		UserLabelIconCache.userTagIcons = userLabelMap;
	}
	
	public static String getTagIcon(String key) {
		// Returns "" for an unknown key or an empty map; a key stored with "" also returns "".
		if (UserLabelIconCache.userTagIcons != null && UserLabelIconCache.userTagIcons.size() > 0) {
			if (UserLabelIconCache.userTagIcons.containsKey(key)) {
				return UserLabelIconCache.userTagIcons.get(key);
			}
		}
		return "";
	}

}
