/*
 * Maps honor badge IDs to bitmap files saved under a per-signature subdirectory and serves the
 * decoded bitmaps through an in-memory cache. parseHonorBadges stores the badge count and
 * downloads each icon with Glide. Each icon is written to disk and its path added to honorIcons
 * when the save succeeds. loadFromDisk rebuilds honorIcons from that directory and reports whether
 * the file count matches the stored count. getHonorBitmap checks the bitmap cache first, then
 * decodes the file named in honorIcons.
 */
package com.pridatra.videoliveplatform.config2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import tv.panda.live.util.BitmapLruCache;
import tv.panda.account.util.ImageSaver;

public class HonorBadgeCache {
	
	/**
	 * Maps badge ID to file path. setHonorIcons replaces it whole, and download callbacks add one
	 * entry at a time.
	 */
	public static Map<String, String> honorIcons = new HashMap<String, String>();
	private static BitmapLruCache bitmapCache = new BitmapLruCache(1 * 1024 * 1024);
	/**
	 * 从文件中加载内存
	 */
	public static boolean loadFromDisk(Context context, String curSign) {
		boolean bLoad = true;
		try {
			// Count written by parseHonorBadges; it is 0 if no badge list was ever parsed.
			int userHornorCount = ConfigStore.getInt("home_badge_count_", 0);
			String dir = ImageSaver.getSubDir(context, curSign, "dynamic_tab", false);
			if(!TextUtils.isEmpty(dir)) {
				File signDir = new File(dir);
				File[] list = signDir.listFiles();
				if(list!=null) {
					Map<String, String> tagIcon = new HashMap<String,String>();
					for(File f : list) {
						if(f.isFile()) {
							String path = f.getPath();
							String name = f.getName();
							try {
								// The Scanner only checks that the file can be opened. A file that
								// cannot be opened is left out of the map, which also makes the
								// count check below fail.
								Scanner s = new Scanner(new File(path));
								s.close();
								// The file name is the badge ID, because downloads save each file
								// under its key.
								tagIcon.put(name, path);
							}catch(Exception ex) {
								bLoad = false;
							}
						}
					}
					HonorBadgeCache.setHonorIcons(tagIcon);
				}
			}
			if(HonorBadgeCache.honorIcons != null){
				// Success rests only on the count: with 5 badges stored, finding 5 files returns
				// true and finding 4 returns false. If the directory was not listed, the earlier
				// map is compared instead.
				if(userHornorCount == HonorBadgeCache.honorIcons.size()){
					bLoad =  true;
				}else{
					bLoad = false;
				}
			}else{
				if(userHornorCount != 0){
					bLoad = false;
				}
			}
		}catch(Exception ex) {
			bLoad = false;
			ex.printStackTrace();
		}
		return bLoad;
	}
		
	public static void parseHonorBadges(final Context context, JSONObject jsonConf, final String confMd5){
		if(jsonConf.has("badge")){
			try {
				JSONArray jsonArray = jsonConf.getJSONArray("badge");
				// An empty or missing array leaves the stored count and honorIcons unchanged.
				if(jsonArray != null && jsonArray.length() > 0){
					ConfigStore.putInt("home_badge_count_", jsonArray.length());
					for(int x = 0; x < jsonArray.length(); x++){
						JSONObject ob = jsonArray.optJSONObject(x);
						if(ob==null) continue;
						final int id = ob.optInt("id");
						String mIcon = ob.optString("m_icon");
						Log.d("xx", "parseLevelAvatar | new task:" + id + " url:" + mIcon);
						// The numeric id becomes the string key used for the file name, the map
						// and getHonorBitmap; a missing id becomes "0".
						final String key = "" + id;
						Glide.with(context).load(mIcon).asBitmap().into(new SimpleTarget<Bitmap>() {
							@Override
							public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
								// Files are saved under confMd5, so loadFromDisk finds them only
								// when it is called with the same signature.
								String dir = ImageSaver.getSubDir(context, confMd5, "dynamic_tab", true);
								File file = new File(dir, key);
								String filepath = file.getPath();
								boolean saved = ImageSaver.saveBitmap(resource, dir, key);
								if(saved) {
									HonorBadgeCache.honorIcons.put(key, filepath);
								}
							}

							@Override
							public void onLoadFailed(Exception e, Drawable errorDrawable) {
								super.onLoadFailed(e, errorDrawable);
							}
						});
					}
				}
			} catch (Exception e) {

			}
		}
	}
	
	public static void setHonorIcons(Map<String, String> honorMap) {
		HonorBadgeCache.honorIcons = honorMap;
	}
	
	/**
	 * 取得荣誉图标的Bitmap对象
	 */
	public static Bitmap getHonorBitmap(String key) {
		// Cache lookups and fills run under the class lock. A file that decodes to null is
		// deleted, so later calls find no file and return null, although the map entry remains.
		synchronized (HonorBadgeCache.class) {
			Bitmap bitmap = null;
			try {
				synchronized (HonorBadgeCache.class) {
					if(HonorBadgeCache.bitmapCache.get(key)!=null){
						bitmap = HonorBadgeCache.bitmapCache.get(key);
					}else{
						if(honorIcons.containsKey(key)) {
							String filename = honorIcons.get(key);
							File file = new File(filename);
							if(file.exists()){
								bitmap = BitmapFactory.decodeFile(filename);
								if(bitmap!=null) {
									HonorBadgeCache.bitmapCache.put(key, bitmap);
								}else {
									file.delete();
								}
							}
						
						}
					}
				}
			}catch(Exception ex) {
				ex.printStackTrace();
			}
			return bitmap;
		}
	}
}
