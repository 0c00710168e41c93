/*
 * Decides whether the anchor feature can run: it needs API 21 or higher and a model absent from
 * the blacklist, which is empty, so every model passes. The beauty check separately needs a valid
 * license and a 32-bit armeabi-v7a ABI.
 */
package tv.panda.hudong.library.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

import tv.panda.hudong.library.biz.record.opengl.sensetime.utils.STLicenseUtils;

/**
 * 主播模块兼容性判断
 *
 */
public class AnchorSupportCompat {
    private static final String TAG = "AnchorSupportCompat";

    /** 支持的机型列表黑名单 */
    private static final List<String> modelBlackList = Arrays.asList(new String[0]);

    /**
     * @return true API级别兼容且机型兼容
     */
    public static boolean isAnchorSupport() {
        return isApiSupport() && isModelSupport();
    }

    /** 是否系统级别兼容，简单的API级别支持，条件为API>=21 */
    private static boolean isApiSupport() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** 是否机型兼容，负面名单检测，条件为默认全部机型支持，除非使用黑名单 */
    private static boolean isModelSupport() {
        String model = Build.MODEL;
        Log.e(TAG, "android.os.Build.MODEL: " + model);
        return !modelBlackList.contains(model);
    }

    /** 判断授权是否有效且设备是否支持armeabi-v7a */
    public static boolean isBeautyAbiSupport(Context context) {
        // A failed license ends the check before any ABI is inspected.
        if(!STLicenseUtils.checkLicense(context)){
            Log.e(TAG, "STLicenseUtils.checkLicense false");
            return false;
        }
        // Starts empty so devices below API 21, which have no SUPPORTED_32_BIT_ABIS, fall through
        // to false.
        String[] abis = new String[0];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            abis = Build.SUPPORTED_32_BIT_ABIS;
        }

        if (abis != null) {
            for (String abi : abis) {
                if ("armeabi-v7a".equals(abi)) {
                    return true;
                }
            }
        }
        // All ABIs, 64-bit included, are gathered only to log why the check failed.
        String[] allAbis;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            allAbis = Build.SUPPORTED_ABIS;
        } else {
            allAbis = new String[0];
        }

        Log.e(TAG, "isBeautyAbiSupport false abis: " + Arrays.toString(allAbis));
        return false;
    }
}
