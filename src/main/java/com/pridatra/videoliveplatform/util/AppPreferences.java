/*
 * Keeps app-level flags, version state and cached strings in preferences through PreferenceUtils2,
 * mostly as one static read/write pair per key. Flags are stored as the string "1" or as an int,
 * and each read supplies a default, so an unset key means not yet done. updateVersionState reads
 * the last stored version code before writing the current one, which is how it spots a fresh
 * install and sets the flag that isFirstInstall and shouldShowSignRedPoint read. A single instance
 * field with recordTimestamp and isRecentlyRecorded gives a separate, in-memory twenty-minute
 * window.
 */
package com.pridatra.videoliveplatform.util;

import android.content.Context;

import tv.panda.utils.DeviceUtils2;
import tv.panda.utils.PreferenceUtils2;

public class AppPreferences {
	private static long oneMinuteMillis = 60 * 1000;
	/**
	 * 20 × 60,000 = 1,200,000 ms, the window used by isRecentlyRecorded.
	 */
	private static long followRecommendIntervalMillis = 20 * oneMinuteMillis;

	private static String followRecommendListKey = "key_follow_recommend_list";
	private static String hasShowedFollowRecommendKey = "key_has_showed_follow_recommend";
	private static String firstInstallKey = "key_first_install";
	private static String lastVersionCodeKey = "key_last_version_code";
	private static String firstInstallSignRedPointKey = "key_first_install_sign_red_point";
	private static String campusFirstCheckLocationKey = "key_campus_first_check_location_permission";

	private static String onboardRecommendInfoKey = "key_onboard_recommend_info";
	private static String hasShowOnboardRecommendKey = "key_has_show_onboard_recommend";
	private static String onboardLocaleConfKey = "key_onboard_locale_conf";

	private static String localHostLastPosKey = "key_local_host_last_pos";
	private static String localHostLastCityKey = "key_local_host_last_city";
	private static String localHostSelectPosKey = "key_local_host_select_pos";
	private static String localHostSelectCityKey = "key_local_host_select_city";

	private static String localOpenSurpriseKey = "key_local_open_surprise";

	public static String timeTaskShowKey = "key_time_task_show";
	public static String caiquanShowKey = "key_caiquan_show";

	/**
	 * Held only in memory per instance, never in preferences; it starts at 0, so
	 * isRecentlyRecorded is false until recordTimestamp runs.
	 */
	private long lastRecordTime;

	public void recordTimestamp() {
		lastRecordTime = System.currentTimeMillis();
	}

	public boolean isRecentlyRecorded() {
		long now = System.currentTimeMillis();

		// Example: recorded at T and checked at T + 19 minutes gives 1,140,000 < 1,200,000, so
		// true; at T + 20 minutes the difference equals the window and the result is false.
		return now - lastRecordTime < followRecommendIntervalMillis;
	}

	public static String getFollowRecommendList(Context context) {
		return PreferenceUtils2.getDefaultString(context, followRecommendListKey, "");
	}
	public static void setFollowRecommendList(Context context, String jsonArrayContent) {
		PreferenceUtils2.putConfString(context, followRecommendListKey, jsonArrayContent);
	}

	public static boolean hasShowedFollowRecommend(Context context) {
		String flag = PreferenceUtils2.getDefaultString(context, hasShowedFollowRecommendKey, "0");
		// Any stored value other than exactly "1", including the "0" default, counts as not shown.
		return "1".equals(flag);
	}
	public static void markFollowRecommendShowed(Context context) {

		PreferenceUtils2.putConfString(context, hasShowedFollowRecommendKey, "1");
	}
	public static boolean isFirstInstall(Context context) {
		String flag = PreferenceUtils2.getDefaultString(context, firstInstallKey, "0");
		// Only markInstalled writes "1" and no method in this class writes it back, so once set
		// this stays true on later launches.
		return "1".equals(flag);
	}
	private static void markInstalled(Context context) {
		PreferenceUtils2.putConfString(context, firstInstallKey, "1");
	}
	private static int getLastVersionCode(Context context) {
		return PreferenceUtils2.getDefaultInt(context, lastVersionCodeKey, -1);
	}
	private static void saveCurrentVersionCode(Context context) {
		PreferenceUtils2.putDefaultInt(context, lastVersionCodeKey, DeviceUtils2.getVersionCode(context));
	}

	public static void updateVersionState(Context context) {
		// Must be read before saveCurrentVersionCode runs; reversing the two would make this read
		// see the value just written, and the fresh-install branch would not run.
		int lastVersionCode = getLastVersionCode(context);
		// No stored version code means this is a fresh install
		if (lastVersionCode < 0) {
			markInstalled(context);
		}
		saveCurrentVersionCode(context);
	}

	public static boolean shouldShowSignRedPoint(Context context) {
		if (isFirstInstall(context)) {
			// Returns false only on a first install whose stored int is negative; the default 0
			// gives true, and nothing in this class writes this key.
			if (PreferenceUtils2.getDefaultInt(context, firstInstallSignRedPointKey, 0) < 0)
				return false;
		}
		return true;
	}

	// Stores the version under name + "_ver" and returns true when it is newer than the stored one
	public static boolean checkAndUpdateVersion(Context context, String name, String version) {
		boolean ret = false;
		try {
			int v = Integer.parseInt(version);
			// A missing key reads as "-1", so any version of 0 or more counts as newer the first
			// time. Example: stored "3" with version "5" stores "5" and returns true; calling
			// again with "5" returns false.
			int old = Integer.parseInt(PreferenceUtils2.getDefaultString(context, name + "_ver", "-1"));
			if (v > old) {
				PreferenceUtils2.putConfString(context, name + "_ver", version);
				ret = true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return ret;
	}

	public static boolean isFirstCheckCampusLocation(Context context) {
		int value = PreferenceUtils2.getDefaultInt(context, campusFirstCheckLocationKey, 0);

		return value == 0;
	}
	public static void markCampusLocationChecked(Context context) {
		PreferenceUtils2.putDefaultInt(context, campusFirstCheckLocationKey, 1);
	}

	public static void saveOnboardRecommendInfo(Context context, String content) {
		PreferenceUtils2.putConfString(context, onboardRecommendInfoKey, content);
	}
	public static String getOnboardRecommendInfo(Context context) {

		return PreferenceUtils2.getDefaultString(context, onboardRecommendInfoKey, "");
	}

	public static void markOnboardRecommendShown(Context context) {
		PreferenceUtils2.putConfString(context, hasShowOnboardRecommendKey, "1");
	}
	public static boolean hasShownOnboardRecommend(Context context) {
		String flag = PreferenceUtils2.getDefaultString(context, hasShowOnboardRecommendKey, "0");
		return "1".equals(flag);
	}

	public static String getOnboardLocaleConf(Context context) {
		return PreferenceUtils2.getDefaultString(context, onboardLocaleConfKey, "");
	}
	public static void saveOnboardLocaleConf(Context context, String content) {
		PreferenceUtils2.putConfString(context, onboardLocaleConfKey, content);
	}

	public static void saveTimeTaskShow(Context context,String value){
		PreferenceUtils2.putConfString(context,timeTaskShowKey,value);
	}
	public static String getTimeTaskShow(Context context){
		return PreferenceUtils2.getDefaultString(context,timeTaskShowKey,"");
	}

	public static void saveCaiquanShow(Context context,String value){
		PreferenceUtils2.putConfString(context,caiquanShowKey,value);
	}
	public static String getCaiquanShow(Context context){
		return PreferenceUtils2.getDefaultString(context,caiquanShowKey,"");
	}

}
