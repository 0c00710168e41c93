/*
 * Wraps one SharedPreferences file, named by prefsName, as a process-wide key-value store that the
 * config classes read and write. init must run first: it keeps the application context that the
 * accessors pass to getPrefs, and loads the saved config signs, check date and update version into
 * static fields. Until some context has reached getPrefs, through init or getBooleanFrom, reads
 * return their defaults and writes are dropped. Sign and version setters update the static copy
 * and persist it, while the data getters read straight from preferences on each call.
 */
package com.pridatra.videoliveplatform.config2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * 使用此类来缓存一些配置；
 */
public class ConfigStore {
    /**
     * Null until init; every accessor except getBooleanFrom passes this to getPrefs.
     */
    private static Context appContext = null;

    // 当前服务器配置接口返回的 sign
    private static String currentConfSign = "";

    // 上一次服务器配置接口返回的 sign
    private static String formerConfSign = "";
    //上次检查日期
    private static String checkDate = "";
    //检查更新的版本
    private static String checkUpdateVersion = "";
    //配置文件的名称
    public static String prefsName = "client_conf";
    /**
     * Cached on the first call that has a non-null context and reused afterwards, whatever context
     * later calls pass.
     */
    private static SharedPreferences prefs;
    /**
     * Private to the app; the multi-process flag asks Android to reload the file when it is
     * fetched, and the cached instance here is fetched only once.
     */
    private static final int mode = Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS;

    private static SharedPreferences getPrefs(Context context) {
        if (prefs == null && context != null) {
            prefs = context.getSharedPreferences(prefsName, mode);
        }
        return prefs;
    }

    /**
     * Keeps the application context rather than the caller's, so the stored reference outlives any
     * single screen.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        loadSavedSigns();
    }

    /**
     * Keys that were never saved give "" for the signs and version and "1973-00-00" for the check
     * date.
     */
    private static void loadSavedSigns() {
        SharedPreferences spf = getPrefs(appContext);
        if (spf != null) {
            currentConfSign = spf.getString("current_conf_sign", "");
            formerConfSign = spf.getString("former_conf_sign", "");
            checkDate = spf.getString("check_date", "1973-00-00");
            checkUpdateVersion = spf.getString("check_update_version", "");
        }
    }

    public static void putInt(String name, int val) {
        SharedPreferences spf = getPrefs(appContext);
        if (spf != null) {
            Editor editor = spf.edit();
            editor.putInt(name, val);
            // commit writes synchronously on the calling thread; its success flag is ignored, so a
            // failed write is not reported. The other put methods follow the same pattern.
            editor.commit();
        }
    }

    public static void putLong(String name, long val) {
        SharedPreferences spf = getPrefs(appContext);
        if (spf != null) {
            Editor editor = spf.edit();
            editor.putLong(name, val);
            editor.commit();
        }
    }

    public static void putBoolean(String name, boolean val) {
        SharedPreferences spf = getPrefs(appContext);
        if (spf != null) {
            Editor editor = spf.edit();
            editor.putBoolean(name, val);
            editor.commit();
        }
    }

    public static void putString(String name, String val) {
        SharedPreferences spf = getPrefs(appContext);
        if (spf != null) {
            Editor editor = spf.edit();
            editor.putString(name, val);
            editor.commit();
        }
    }

    public static int getInt(String name, int defVal) {
        int tip = defVal;
        // The typed getters catch exceptions, for example ClassCastException when the key holds a
        // value of another type, and then return defVal.
        try {
            SharedPreferences spf = getPrefs(appContext);
            if (spf != null) {
                tip = spf.getInt(name, defVal);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return tip;
    }

    public static long getLong(String name, long defVal) {
        long tip = defVal;
        try {
            SharedPreferences spf = getPrefs(appContext);
            if (spf != null) {
                tip = spf.getLong(name, defVal);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return tip;
    }

    public static boolean getBoolean(String name, boolean defVal) {
        boolean tip = defVal;
        try {
            SharedPreferences spf = getPrefs(appContext);
            if (spf != null) {
                tip = spf.getBoolean(name, defVal);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return tip;
    }

    /**
     * 使用传入的 context 读取布尔配置
     */
    public static boolean getBooleanFrom(Context context, String name, boolean defVal) {
        boolean tip = defVal;
        try {
            // The passed context matters only while nothing is cached, which lets a caller read
            // before init; once prefs is cached, that instance is used whatever the context.
            SharedPreferences spf = getPrefs(context);
            if (spf != null) {
                tip = spf.getBoolean(name, defVal);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tip;
    }
    public static String getString(String name, String defVal) {
        String tip = defVal;
        try {
            SharedPreferences spf = getPrefs(appContext);
            if (spf != null) {
                tip = spf.getString(name, defVal);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return tip;
    }

    public static boolean contains(String key) {
        // Returns false, rather than throwing, when no preferences are available.
        boolean ret = false;
        SharedPreferences spf = getPrefs(appContext);
        if (spf != null) {
            ret = spf.contains(key);
        }
        return ret;
    }

    public static void remove(String name) {
        SharedPreferences spf = getPrefs(appContext);
        // Checking contains first skips an edit and a disk commit when the key is absent.
        if ((spf != null) && spf.contains(name)) {
            Editor editor = spf.edit();
            editor.remove(name);
            editor.commit();
        }
    }

    //========== config-version相关 ==========

    public static String getCurrentConfSign() {
        // Returns the value loaded at init or last set, without rereading preferences.
        return currentConfSign;
    }

    public static void setCurrentConfSign(String sign) {
        // The static copy changes even when preferences are unavailable, so it can differ from
        // what is stored.
        currentConfSign = sign;
        ConfigStore.putString("current_conf_sign", currentConfSign);
    }

    public static String getFormerConfSign() {
        return formerConfSign;
    }

    public static void setFormerConfSign(String sign) {
        formerConfSign = sign;
        ConfigStore.putString("former_conf_sign", formerConfSign);
    }

    public static String getCurrentConfData() {
        // Read from preferences on each call; "" when nothing was stored.
        return ConfigStore.getString("current_conf_data_", "");
    }

    public static void setCurrentConfData(String data) {
        ConfigStore.putString("current_conf_data_", data);
    }

    /**
     * 设置检查更新日期
     */
    public static void setCheckDate(String strDate){
        checkDate = strDate;
        // Persisted under check_date, the key that loadSavedSigns reads at init.
        ConfigStore.putString("check_date", checkDate);
    }


    /**
     * 获取上次检查更新的版本
     */
    public static String getCheckUpdateVersion(){
        return checkUpdateVersion;
    }
    /**
     * 设置上次检查更新的版本
     */
    public static void setCheckUpdateVersion(String strVer){
        checkUpdateVersion = strVer;
        ConfigStore.putString("check_update_version", checkUpdateVersion);
    }

    /**
     * 保存语音聊天动态表情配置的 sign
     */
    public static void setVoiceChatDynamicFaceConfSign(String sign) {
        // Kept only in preferences, with no static copy, unlike the main config sign.
        ConfigStore.putString("voice_chat_dynamic_face_conf_sign", sign);
    }

    /**
     * 获取已保存的语音聊天动态表情配置的 sign
     */
    public static String getVoiceChatDynamicFaceConfSign(){
        return ConfigStore.getString("voice_chat_dynamic_face_conf_sign", "");
    }

    public static String getVoiceChatDynamicFaceConfData() {
        return ConfigStore.getString("voice_chat_dynamic_face_conf_data", "");
    }

    public static void setVoiceChatDynamicFaceConfData(String data) {
        ConfigStore.putString("voice_chat_dynamic_face_conf_data", data);
    }

    /**
     * 设置语音聊天提示框是否可见
     */
    public static void setVoiceChatNoticeVisible(boolean isShow) {
        putBoolean("voice_chat_notice",isShow);
    }

    /**
     * 是否显示语音聊天提示框
     */
    public static boolean isVoiceChatNoticeVisible() {
        // Defaults to true, so the notice counts as visible until something explicitly hides it.
        return getBoolean("voice_chat_notice",true);
    }
}
