/*
 * Detects Huawei phones with a Kirin chip and, once per install, stores that answer as the
 * hard-decode setting in AccountPrefs. checkHuaweiOnce guards the work with a boolean in the
 * "isHuawei" SharedPreferences file and runs only when MediaCodecList can be loaded. It then sets
 * the flag and records the result of isHuaweiKirin(). Device properties are read through
 * reflection on Build.
 */
package com.pridatra.videoliveplatform.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import tv.panda.account.avatar.login.AccountPrefs;

public class HuaweiUtils {

    /**
     * Board platform names that count as Kirin in addition to names containing "kirin"; they are
     * matched as substrings, ignoring case.
     */
    private static String[] HUAWEI_PLATFORMS = {"hi3660", "hi3650", "hi6250"};

    /**
     * 是否是海思麒麟芯片
     */
    public static boolean isHuaweiKirin() {

        String brand = null;
        String platform = null;
        try {
            // Any failure here, including a missing method or a security error, leaves brand or
            // platform null, and the checks below then return false.
            Method getString = Build.class.getDeclaredMethod("getString", String.class);
            getString.setAccessible(true);
            brand = (String) getString.invoke(new Build(), "ro.product.manufacturer");
            platform = (String) getString.invoke(new Build(), "ro.board.platform");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(brand) || !brand.toUpperCase().contains("HUAWEI")) {
            return false;
        }
        if (TextUtils.isEmpty(platform)) {
            return false;
        }
        // A platform containing "KIRIN" in any case is enough; otherwise it must contain one of
        // HUAWEI_PLATFORMS.
        if (platform.toUpperCase().contains("Kirin".toUpperCase())) {
            return true;
        }

        for (String platformStr : HUAWEI_PLATFORMS) {
            if (platform.toUpperCase().contains(platformStr.toUpperCase()))
                return true;
        }

        return false;
    }

    public static void checkHuaweiOnce(Context context) {
        try {
            // If MediaCodecList cannot be loaded, the flag stays unset and the check runs again on
            // the next call.
            if (!HuaweiUtils.getHuaweiFlag(context, "HUAWEI") && HuaweiUtils.isMediaCodecAvailable()) {
                // The flag is written before the Kirin test, so a false result is also never
                // recomputed.
                HuaweiUtils.putHuaweiFlag(context, "HUAWEI", true);
                AccountPrefs.setHardDecodeEnabled(HuaweiUtils.isHuaweiKirin());
            }
        } catch (Throwable e) {
            // ignore
        }
    }

    private static void putHuaweiFlag(Context context, String key, boolean value) {
        if (context != null) {
            // Mode 0 is MODE_PRIVATE, and commit writes synchronously. A null context writes
            // nothing.
            SharedPreferences setting = context.getSharedPreferences("isHuawei", 0);
            SharedPreferences.Editor edit = setting.edit();
            edit.putBoolean(key, value);
            edit.commit();
        }
    }

    private static boolean getHuaweiFlag(Context context, String key) {
        boolean val = false;
        if (context != null) {
            SharedPreferences setting = context.getSharedPreferences("isHuawei", 0);
            val = setting.getBoolean(key, false);
        }
        return val;
    }

    public static boolean isMediaCodecAvailable() {
        boolean isExist = true;
        try {
            Class.forName("android.media.MediaCodecList");
        } catch (Throwable throwable) {
            isExist = false;
        }
        return isExist;
    }
}
