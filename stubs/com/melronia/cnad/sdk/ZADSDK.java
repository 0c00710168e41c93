/*
 * Stand-in for the core of the melronia ad SDK (the loaded engine that hands out the handlers
 * behind Splash, NativeView, NativeAd and NativeAdsSet, and the title bar images of ADActivity).
 * No ad service is rebuilt here: the handlers stay null, so every ad view reports that it could
 * not be created, and each image request fails.
 */
package com.melronia.cnad.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

public class ZADSDK {

    /** The SDK's handler for splash views; null while no SDK is loaded. */
    public static Handler handler;

    /** The SDK's handler for native ads and views; null while no SDK is loaded. */
    public static Handler SDKhandler;

    public interface BitmapLoadCallback {
        void onBitmapLoaded(String picName, Bitmap bmp);

        void onBitmapFailed(String picName, String msg);
    }

    public static void loadBitmaps(Context context, String[] picNames, BitmapLoadCallback callback) {
        for (String picName : picNames) {
            callback.onBitmapFailed(picName, "no ad SDK loaded");
        }
    }
}
