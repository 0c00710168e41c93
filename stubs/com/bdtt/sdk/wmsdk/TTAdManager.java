/*
 * Stand-in for the splash ad SDK com.bdtt.sdk.wmsdk, which no registry serves. Ad networks are not
 * rebuilt here: no ad is ever served, so a splash request answers with an error and the app goes on
 * to its main screen.
 */
package com.bdtt.sdk.wmsdk;

import android.content.Context;

public class TTAdManager {

    TTAdManager() {
    }

    public TTAdManager setAppId(String appId) {
        return this;
    }

    public TTAdManager setName(String name) {
        return this;
    }

    public TTAdManager setTitleBarTheme(int theme) {
        return this;
    }

    public TTAdManager setAllowShowNotifiFromSDK(boolean allow) {
        return this;
    }

    public TTAdManager setAllowLandingPageShowWhenScreenLock(boolean allow) {
        return this;
    }

    public TTAdManager setDirectDownloadNetworkType(int... types) {
        return this;
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
