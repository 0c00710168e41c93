/*
 * Stand-in for the Tencent splash ad SDK (com.qq.e), which no registry serves. Ad networks are not
 * rebuilt here: no ad is ever served, so a splash request answers onNoAD and the app goes on.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {

    /** No ad is served: the listener hears onNoAD on the main thread. */
    public SplashAD(Activity activity, ViewGroup container, String appId, String posId, final SplashADListener listener, int fetchDelay) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(new AdError(-1, "no ad network"));
            }
        });
    }
}
