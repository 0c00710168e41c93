/*
 * Loads the native "verify" library on each getCaptcha call, then returns the captcha string that
 * getCaptchaFromNative computes.
 */
package com.pridatra.videolivejniverify;

public class CaptchaCode {
    public static native String getInkeeHeaderCaptchaFromNative(String version, String rid);
    public static native String getCaptchaFromNative(String version, String rid, String rn);

    public static String getCaptcha(String version, String rid, String rn){
        System.loadLibrary("verify");
        return getCaptchaFromNative(version, rid, rn);
    }
}
