/*
 * Static helpers read and write booleans, strings, ints and string sets in one private
 * SharedPreferences file named XINGYAN, alongside key constants for hint flags and room switches.
 * Each call looks the file up again from the given Context, so the stored file is the only state
 * callers share. Each writer puts its value and then both applies and commits the edit. Readers
 * supply their own default for an absent key, and that default differs by type.
 */
package tv.panda.xingyan.xingyan_glue.preference;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * 功能：数据存储
 */
public class DataPreferences {

    public static final String PREF_KEY_IS_SHOW_GIFT_HINT = "is_show_gift_hint";//是否显示礼物提示
    public static final String PREF_KEY_IS_SHOW_VOICE_HINT = "is_show_voice_hint";//是否显示语音提示
    public static final String PREF_KEY_IS_SHOW_SHARE_HINT = "is_show_share_hint";//是否显示分享提示
    public static final String PREF_KEY_IS_SHOW_FINGER_GUESSING_HINT = "is_show_finger_guessing_hint";//是否显示强力手指猜拳页面提示

    public static final String PREF_KEY_FINGER_GUESSING_IS_FIRST_BALANCE_COST = "is_first_balance_cost";//强力手指猜拳是否首次扣除

    public static final String PREF_KEY_IS_SHOW_SECRET_CHAT_HINT = "is_show_secret_chat_hint";//是否显示密聊提示
    /*房间功能开关 start*/
    public static final String PREF_KEY_CHAT_LIST = "chat_list";//房间屏蔽列表
    public static final String PREF_KEY_DANMU_SWITCH = "danmu_switch";//弹幕开关
    public static final String PREF_KEY_DANMU_SWITCH_TIME = "danmu_switch_time";//弹幕开关时间
    public static final String PREF_KEY_DECODE_TYPE = "decode_type";//解码方式:软解/硬解
    public static final String PREF_KEY_DECODE_TYPE_TIME = "decode_type_time";//解码方式时间
    /*房间功能开关 end*/

    public static void saveBooleanValue(Context context, String key, boolean value) {
        // The edit is applied and then committed; commit() is a blocking call on the calling
        // thread.
        SharedPreferences.Editor sharedPref = context.getSharedPreferences("XINGYAN", Context.MODE_PRIVATE).edit();
        sharedPref.putBoolean(key, value);
        sharedPref.apply();
        sharedPref.commit();
    }

    /**
     * A key that was never saved reads as true, so a hint flag that was never written counts as
     * on; the three-argument overload lets the caller pick the default.
     */
    public static boolean getBooleanValue(Context context, String key) {
        SharedPreferences sharedPref = context.getSharedPreferences("XINGYAN", Context.MODE_PRIVATE);
        return sharedPref.getBoolean(key, true);
    }

    public static boolean getBooleanValue(Context context, String key, boolean defaultValue) {
        SharedPreferences sharedPref = context.getSharedPreferences("XINGYAN", Context.MODE_PRIVATE);
        return sharedPref.getBoolean(key, defaultValue);
    }


    public static void saveStringValue(Context context, String key, String value) {
        SharedPreferences.Editor sharedPref = context.getSharedPreferences("XINGYAN", Context.MODE_PRIVATE).edit();
        sharedPref.putString(key, value);
        sharedPref.apply();
        sharedPref.commit();
    }


    /**
     * Returns an empty string, not null, when the key is absent.
     */
    public static String getStringValue(Context context, String key) {
        SharedPreferences sharedPref = context.getSharedPreferences("XINGYAN", Context.MODE_PRIVATE);
        return sharedPref.getString(key, "");
    }

    public static void saveIntValue(Context context, String key, int value) {
        SharedPreferences.Editor sharedPref = context.getSharedPreferences("XINGYAN", Context.MODE_PRIVATE).edit();
        sharedPref.putInt(key, value);
        sharedPref.apply();
        sharedPref.commit();
    }

    /**
     * Returns -1 when the key is absent, so a stored -1 cannot be told apart from a missing value.
     */
    public static int getIntValue(Context context, String key) {
        SharedPreferences sharedPref = context.getSharedPreferences("XINGYAN", Context.MODE_PRIVATE);
        return sharedPref.getInt(key, -1);
    }

    //获取 set 集合
    public static Set<String> getSetStringValue(Context context, String key) {
        // Returns null when the key is absent, so callers must check before iterating.
        SharedPreferences sharedPref = context.getSharedPreferences("XINGYAN", Context.MODE_PRIVATE);
        return sharedPref.getStringSet(key, null);
    }

    //存储 set 集合
    public static void saveSetStringValue(Context context, String key, Set<String> value) {
        //先移除旧值，再写入新的集合

        SharedPreferences.Editor sharedPref = context.getSharedPreferences("XINGYAN", Context.MODE_PRIVATE).edit();
        // The old entry is removed and written out before the new set is put and written again, so
        // the key ends up holding only the given set.
        sharedPref.remove(key);
        sharedPref.apply();
        sharedPref.commit();
        sharedPref.putStringSet(key, value);
        sharedPref.apply();
        sharedPref.commit();


    }

}
