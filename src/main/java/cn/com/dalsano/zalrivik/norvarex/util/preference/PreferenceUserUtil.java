/*
 * Stores the logged-in user's id and name in one private SharedPreferences file; id and name are
 * written by separate calls and read back together as a pair.
 */
package cn.com.dalsano.zalrivik.norvarex.util.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PreferenceUserUtil {
    private static final String SP_LIVE_USER_INFO = "NorvarexLiveUser";
    public static final String USER_ID = "NorvarexLiveUerId";
    public static final String USER_NAME = "NorvarexLiveUerName";

    public static void saveLoginStatus(Context context, String userId) {
        getSharePreferences(context).edit().putString(USER_ID, userId).apply();
    }

    /**
     * Returns a two-element array, id at index 0 and name at index 1, with an empty string for
     * either one not yet saved.
     */
    public static String[] getUserInfo(Context context) {
        SharedPreferences sharedPreferences = getSharePreferences(context);
        String userId = sharedPreferences.getString(USER_ID, "");
        String userName = sharedPreferences.getString(USER_NAME, "");
        return new String[]{userId, userName};
    }

    public static void saveUserName(Context context,String userName){
        getSharePreferences(context).edit().putString(USER_NAME,userName).apply();
    }

    public static void saveLogoutStatus(Context context) {
        // Both keys are removed in a single edit, so one apply() drops id and name together.
        getSharePreferences(context).edit().remove(USER_ID).remove(USER_NAME).apply();
    }

    /**
     * Reads the string stored under whatever key is passed, not under USER_ID, and returns true
     * only for a non-null, non-empty value.
     */
    public static boolean isLogin(Context context, String UUID) {
        String userName = getSharePreferences(context).getString(UUID, null);
        return !TextUtils.isEmpty(userName);
    }

    private static SharedPreferences getSharePreferences(Context context) {
        return context.getSharedPreferences(SP_LIVE_USER_INFO, Context.MODE_PRIVATE);
    }
}
