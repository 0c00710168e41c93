/*
 * Reads and writes simple local state in the private SharedPreferences file "XINGYAN" under the
 * key names declared here. There are typed accessors for boolean, String, int, long and String-set
 * values, and lists and JSONObjects are stored as JSON strings. Each call reopens the same file,
 * so values written by one method are visible to any other using the same key. Each save method
 * calls apply and then commit on the same editor.
 */
package tv.panda.hudong.library.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 保存一些本地状态
 */

public class DataPreferences {
    /**
     * Each constant is only a key string; the value type is decided by whichever typed save or get
     * method a caller pairs it with, and reading a key with a different type than it was saved
     * with is unsupported.
     */
    public static final String PREF_KEY_IS_SHOW_NEW_WITH_LIVE_ROOM_MORE = "is_show_new_with_live_room_more";
    public static final String PREF_KEY_SEEN_PARCELS = "seen_parcels";
    public static final String PREF_KEY_IS_FIRST_SHOW_OPEN_BOX_WITH_LIVE_ROOM_MORE_XY = "is_first_show_open_box_with_live_room_more_xy";
    public static final String PREF_KEY_IS_FIRST_SHOW_OPEN_BOX_WITH_LIVE_ROOM_MORE_XX = "is_first_show_open_box_with_live_room_more_xx";
    public static final String PREF_KEY_DECODE_TYPE = "decode_type";
    /**
     * Kept as a separate key next to PREF_KEY_DECODE_TYPE; the two values are stored
     * independently.
     */
    public static final String PREF_KEY_DECODE_TYPE_TIME = "decode_type_time";
    public static final String PREF_KEY_FANS_TEAM_ANCHOR_GUIDE = "fans_team_anchor_guide";
    public static final String PREF_KEY_PK_GUESS_ANCHOR_GUIDE = "pk_guess_anchor_guide";
    //用户聊天记录
    public static final String PREF_KEY_CHAT_LIST = "chat_list";
    //主播聊天记录
    public static final String PREF_KEY_HOST_CHAT_LIST = "host_chat_list";
    //弹幕开关
    public static final String PREF_KEY_DANMU_SWITCH = "danmu_switch";
    public static final String PREF_KEY_DANMU_SWITCH_TIME = "danmu_switch_time";
    //广告
    public static final String PREF_KEY_LIST_AD_ID = "list_ad_id";
    public static final String PREF_KEY_LIST_AD_DAY = "list_ad_day";
    //推荐菜单
    public static final String PREF_KEY_LIST_RECOMMEND_MENU = "list_recommend_menu";
    //周卡3天后到期提醒
    public static final String PREF_KEY_IS_REMIND_WEEK_CARD_WILL_EXPIRE_3 = "is_remind_week_card_will_expire_3";
    //周卡1天后到期提醒
    public static final String PREF_KEY_IS_REMIND_WEEK_CARD_WILL_EXPIRE_1 = "is_remind_week_card_will_expire_1";
    //周卡已到期提醒
    public static final String PREF_KEY_IS_REMIND_WEEK_CARD_EXPIRED = "is_remind_week_card_expired";
    //星修周卡3天后到期提醒
    public static final String PREF_KEY_XINGXIU_IS_REMIND_WEEK_CARD_WILL_EXPIRE_3 = "is_xingxiu_remind_week_card_will_expire_3";
    //星修周卡1天后到期提醒
    public static final String PREF_KEY_XINGXIU_IS_REMIND_WEEK_CARD_WILL_EXPIRE_1 = "is_xingxiu_remind_week_card_will_expire_1";
    //星修周卡已到期提醒
    public static final String PREF_KEY_XINGXIU_IS_REMIND_WEEK_CARD_EXPIRED = "is_xingxiu_remind_week_card_expired";
    //快捷礼物提示
    public static final String PREF_KEY_XY_QUICK_GIFT_TIP = "quick_gift_xy_tip";
    public static final String PREF_KEY_XX_QUICK_GIFT_TIP = "quick_gift_xx_tip";
    //记录选择的分享渠道;
    public static final String PREF_KEY_XINGXIU_START_SETTING_SHARE_CHANNEL = "xingxiu_start_setting_share_channel";
    //PK投票引导提示
    public static final String PREF_KEY_PK_VOTE_TIP = "pk_vote_tip";
    public static final String PREF_KEY_XINGXIU_PK_VOTE_TIP = "xx_pk_vote_tip";
    //竹子引导提示
    public static final String  PRE_KEY_GUIDE_BAMBOO_TIP = "guide_bamboo_tip";
    //粉丝团入口提示
    public static final String PREF_KEY_FANS_TEAM_ENTRANCE_TIP =  "fans_team_entrance_tip";

    /**
     * Like the other constants, this key name must stay unchanged for values already stored on
     * devices to be found again.
     */
    public static final String PREF_KEY_HUDONG_NAVI_TAB = "hudong_navi_tab";

    /**
     * 保存boolean信息
     */
    public static void saveBooleanValue(Context context, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences("XINGYAN",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        // apply queues the write in the background, and commit then writes synchronously on the
        // calling thread.
        editor.apply();
        editor.commit();
    }

    public static boolean getBooleanValue(Context context, String key) {
        // A missing key reads as true in this overload; use the three-argument overload when false
        // should be the default.
        boolean result = true;
        SharedPreferences sp = context.getSharedPreferences("XINGYAN",
                Context.MODE_PRIVATE);
        result = sp.getBoolean(key, true);

        return result;
    }

    public static boolean getBooleanValue(Context context, String key, boolean defaultValue) {
        SharedPreferences sp = context.getSharedPreferences("XINGYAN",
                Context.MODE_PRIVATE);
        return sp.getBoolean(key, defaultValue);
    }

    public static void saveStringValue(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences("XINGYAN",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.apply();
        editor.commit();
    }

    public static String getStringValue(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("XINGYAN",
                Context.MODE_PRIVATE);
        // A missing key yields "", so an empty stored string and no entry look the same.
        return sp.getString(key, "");
    }

    public static void saveIntValue(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences("XINGYAN",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.apply();
        editor.commit();
    }

    public static int getIntValue(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("XINGYAN",
                Context.MODE_PRIVATE);
        // A missing key yields -1, so a stored -1 cannot be told apart from no entry.
        return sp.getInt(key, -1);
    }

    public static void saveLongValue(Context context, String key, long value) {
        SharedPreferences sp = context.getSharedPreferences("XINGYAN",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.apply();
        editor.commit();
    }

    public static long getLongValue(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("XINGYAN",
                Context.MODE_PRIVATE);
        // A missing key yields 0.
        return sp.getLong(key, 0);
    }

    public static Set<String> getSetStringValue(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("XINGYAN",
                Context.MODE_PRIVATE);
        // Returns null, not an empty set, when the key is absent.
        return sp.getStringSet(key, null);
    }

    public static void saveSetStringValue(Context context, String key, Set<String> value) {
        SharedPreferences sp = context.getSharedPreferences("XINGYAN",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The key is removed and written back before the new set is stored.
        editor.remove(key);
        editor.apply();
        editor.commit();
        editor.putStringSet(key, value);
        editor.apply();
        editor.commit();
    }

    public static <T> List<T> getListValue(Context context, String key, Type type) {
        // Starts as an empty list, so a missing or empty key gives an empty ArrayList rather than
        // null.
        List<T> listData = new ArrayList<>();
        SharedPreferences sp = context.getSharedPreferences("XINGYAN", Context.MODE_PRIVATE);
        String list = sp.getString(key, null);
        if (!TextUtils.isEmpty(list)) {
            Gson gson = new Gson();
            // The type must be the full generic list type, because T is erased and Gson needs it
            // to build elements of the right class.
            listData = gson.fromJson(list, type);
        }
        return listData;
    }


    public static <T> void saveListValue(Context context, String key, List<T> value) {
        Gson gson = new Gson();
        // The list is stored as a JSON string that getListValue parses back with the caller's
        // Type.
        String list = gson.toJson(value);
        SharedPreferences sp = context.getSharedPreferences("XINGYAN", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, list);
        editor.apply();
        editor.commit();
    }

    public static JSONObject getJSONObjectValue(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("XINGYAN", Context.MODE_PRIVATE);
        String str = sharedPreferences.getString(key, null);
        JSONObject result = null;
        if (!TextUtils.isEmpty(str)) {
            try {
                // Malformed stored text is caught and logged, and null is returned, as it is for a
                // missing key.
                result = new JSONObject(str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static void saveJSONObjectValue(Context context, String key, JSONObject value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("XINGYAN", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Passing null to putString removes the key, so saving a null object clears the entry.
        editor.putString(key, value == null ? null : value.toString());
        editor.apply();
        editor.commit();
    }
}
