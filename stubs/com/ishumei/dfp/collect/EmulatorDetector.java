package com.ishumei.dfp.collect;

import android.content.Context;
import android.os.Build;

/**
 * Stand-in for a Shumei SDK collector (not served by any registry): tells an emulator by its
 * Build fields.
 */
public class EmulatorDetector {
    public static boolean detectEmulator(Context context) {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("robolectric")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu");
    }

    /**
     * The native ABIs the device runs.
     */
    public static String getCxxInfo(Context context) {
        return android.text.TextUtils.join(",", Build.SUPPORTED_ABIS);
    }
}
