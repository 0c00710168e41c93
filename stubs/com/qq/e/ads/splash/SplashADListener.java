/*
 * Stand-in for the Tencent splash ad SDK (com.qq.e), which no registry serves. Ad networks are not
 * rebuilt here: no ad is ever served, so a splash request answers onNoAD and the app goes on.
 */
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADDismissed();

    void onNoAD(AdError error);

    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);

    void onADExposure();
}
