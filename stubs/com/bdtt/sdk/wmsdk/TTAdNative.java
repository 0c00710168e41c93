/*
 * Stand-in for the splash ad SDK com.bdtt.sdk.wmsdk, which no registry serves. Ad networks are not
 * rebuilt here: no ad is ever served, so a splash request answers with an error and the app goes on
 * to its main screen.
 */
package com.bdtt.sdk.wmsdk;

import android.os.Handler;
import android.os.Looper;

public class TTAdNative {

    /** No ad is served: the listener hears an error on the main thread. */
    public void loadSplashAd(AdSlot adSlot, final SplashAdListener listener, int timeout) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(-1, "no ad network");
            }
        });
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }
}
