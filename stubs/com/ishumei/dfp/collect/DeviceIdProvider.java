package com.ishumei.dfp.collect;

import android.content.Context;
import android.provider.Settings;

/**
 * Stand-in for a Shumei SDK collector (not served by any registry): the device's ANDROID_ID.
 */
public class DeviceIdProvider {
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
