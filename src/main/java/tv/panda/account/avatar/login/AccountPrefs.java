package tv.panda.account.avatar.login;

import android.content.Context;
import android.content.SharedPreferences;

import tv.panda.videoliveplatform.AppServices;

/**
 * The viewer's playback, danmu, push and reminder settings, kept in the private "account_prefs"
 * file, with the app's background time and a few one-off prompt flags. init must run first (the
 * application does it on start); until then every getter answers its default.
 */
public final class AccountPrefs {

    private static final String PREFS_NAME = "account_prefs";

    private static Context appContext;
    private static SharedPreferences prefs;

    private AccountPrefs() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Waits until the settings written so far are on disk.
     */
    public static void flush() {
        if (prefs != null) {
            prefs.edit().commit();
        }
    }

    private static boolean getBoolean(String key, boolean def) {
        return prefs == null ? def : prefs.getBoolean(key, def);
    }

    private static int getInt(String key, int def) {
        return prefs == null ? def : prefs.getInt(key, def);
    }

    private static long getLong(String key, long def) {
        return prefs == null ? def : prefs.getLong(key, def);
    }

    private static void put(String key, Object value) {
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        }
        editor.apply();
    }

    /**
     * Whether a viewer has signed in, as the account service knows it.
     */
    public static boolean isLoggedIn() {
        return appContext instanceof AppServices
                && ((AppServices) appContext).getAccountService().isLoggedIn();
    }

    /**
     * The signed-in viewer's rid as text, or "" when nobody is signed in.
     */
    public static String getCurrentUser() {
        if (!isLoggedIn() || ((AppServices) appContext).getAccountService().getUserInfo() == null) {
            return "";
        }
        return String.valueOf(((AppServices) appContext).getAccountService().getUserInfo().rid);
    }

    // Background time, for the splash shown again after a long absence.
    public static void saveBackgroundTime(long time) {
        put("background_time", time);
    }

    public static long getLastBackgroundTime() {
        return getLong("background_time", 0L);
    }

    // Playback.
    public static boolean isHardDecodeEnabled() {
        return getBoolean("hard_decode", false);
    }

    public static void setHardDecodeEnabled(boolean enabled) {
        put("hard_decode", enabled);
    }

    public static boolean isMobileNetPlayEnabled() {
        return getBoolean("mobile_net_play", false);
    }

    public static void setMobileNetPlayEnabled(boolean enabled) {
        put("mobile_net_play", enabled);
    }

    public static boolean isMiniVideoEnabled() {
        return getBoolean("mini_video", true);
    }

    public static void setMiniVideoEnabled(boolean enabled) {
        put("mini_video", enabled);
    }

    /**
     * The server's switch for the popup (mini) video; it sets the same setting as the user's.
     */
    public static void setPopupVideoEnabled(boolean enabled) {
        setMiniVideoEnabled(enabled);
    }

    /**
     * Free data-plan playback: on while the carrier's free plan is active.
     */
    public static boolean isFreePlayActive() {
        return getBoolean("free_play", false);
    }

    public static void setFreePlayActive(boolean active) {
        put("free_play", active);
    }

    // Danmu.
    public static boolean isDanmuOpen() {
        return getBoolean("danmu_open", true);
    }

    public static void setDanmuOpen(boolean open) {
        put("danmu_open", open);
    }

    public static boolean isJoinNoticeEnabled() {
        return getBoolean("join_notice", true);
    }

    public static int getDanmuTransparency() {
        return getInt("danmu_transparency", 100);
    }

    public static void setDanmuTransparency(int value) {
        put("danmu_transparency", value);
    }

    public static int getDanmuFontSize() {
        return getInt("danmu_font_size", 50);
    }

    public static void setDanmuFontSize(int value) {
        put("danmu_font_size", value);
    }

    /**
     * 12 by default: DanmuLayout's first duration, 6000 ms (setDanmuSpeed gives max(24 - speed, 1) * 500 ms).
     */
    public static int getDanmuSpeed() {
        return getInt("danmu_speed", 12);
    }

    public static void setDanmuSpeed(int value) {
        put("danmu_speed", value);
    }

    /**
     * 0 full screen, 1 top, 2 bottom.
     */
    public static int getDanmuPosition() {
        return getInt("danmu_position", 0);
    }

    public static void setDanmuPosition(int value) {
        put("danmu_position", value);
    }

    // Push and reminders.
    public static boolean isPushEnabled() {
        return getBoolean("push", true);
    }

    public static boolean isXiaomiPushEnabled() {
        return getBoolean("xiaomi_push", false);
    }

    public static boolean isRemindEnabled() {
        return getBoolean("remind", true);
    }

    public static void setRemindEnabled(boolean enabled) {
        put("remind", enabled);
    }

    public static long getLastDataPlanNoticeTime() {
        return getLong("data_plan_notice_time", 0L);
    }

    public static void setLastDataPlanNoticeTime(long time) {
        put("data_plan_notice_time", time);
    }

    // One-off prompts.
    public static boolean shouldShowRoomTips() {
        return !getBoolean("room_tips_shown", false);
    }

    public static void setRoomTipsShown() {
        put("room_tips_shown", true);
    }
}
