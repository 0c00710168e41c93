/*
 * Stand-in for the Umeng common SDK (its served jar, com.umeng.sdk:common 1.5.3, is built for Android's dex and fails
 * the JVM's bytecode verifier): an analytics service is not rebuilt; set up, it sends nothing.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, int deviceType, String pushSecret) {
    }

    public static void setEncryptEnabled(boolean enabled) {
    }
}
