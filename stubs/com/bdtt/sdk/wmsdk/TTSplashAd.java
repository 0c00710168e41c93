/*
 * Stand-in for the splash ad SDK com.bdtt.sdk.wmsdk, which no registry serves. Ad networks are not
 * rebuilt here: no ad is ever served, so a splash request answers with an error and the app goes on
 * to its main screen.
 */
package com.bdtt.sdk.wmsdk;

import android.view.View;

public interface TTSplashAd {
    View getSplashView();

    void setSplashInteractionListener(AdInteractionListener listener);

    interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
