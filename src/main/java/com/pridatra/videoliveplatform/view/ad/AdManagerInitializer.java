/*
 * Returns the SDK's TTAdManager for a context, and applies the app's ad settings to it the first
 * time any caller asks in the process. A static flag, checked once outside and once inside a class
 * lock, lets configure() run once even when several threads call together; later calls return the
 * factory's instance without reconfiguring it.
 */
package com.pridatra.videoliveplatform.view.ad;

import android.content.Context;

import com.bdtt.sdk.wmsdk.TTAdManager;
import com.bdtt.sdk.wmsdk.TTAdManagerFactory;

public class AdManagerInitializer {

    private static boolean initialized = false;

    public static TTAdManager getAdManager(Context context) {
        TTAdManager ttAdManager = TTAdManagerFactory.getInstance(context);
        if (!initialized) {
            synchronized (AdManagerInitializer.class) {
                if (!initialized) {
                    configure(ttAdManager, context);
                    initialized = true;
                }
            }
        }
        return ttAdManager;
    }

    /**
     * All settings are chained on the same manager instance returned by the factory.
     */
    private static void configure(TTAdManager ttAdManager, Context context) {
        ttAdManager
                .setAppId("YOUR_APP_ID")
                .setName("SampleLive")
                .setTitleBarTheme(1)
                .setAllowShowNotifiFromSDK(true)
                .setAllowLandingPageShowWhenScreenLock(true)
                .setDirectDownloadNetworkType(4);
    }
}
