/*
 * Returns the device model name from Build.MODEL.
 */
package tv.panda.hudong.library.utils;

import android.os.Build;

/**
 *
 * 获取设备信息
 */

public class DeviceUtil {
    public static String getDeviceModel() {
        return Build.MODEL;
    }
}
