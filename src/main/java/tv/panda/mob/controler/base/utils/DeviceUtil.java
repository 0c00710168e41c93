package tv.panda.mob.controler.base.utils;

import android.os.Build;

/**
 * The id this device sends its commands under: the MD5 of its build fingerprint and model.
 */
public class DeviceUtil {
    public static String getDeviceID() {
        return Encryptor.MD5Encoding(Build.FINGERPRINT + "/" + Build.MODEL);
    }
}
