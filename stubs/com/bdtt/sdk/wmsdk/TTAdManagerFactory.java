/*
 * Stand-in for the splash ad SDK com.bdtt.sdk.wmsdk, which no registry serves. Ad networks are not
 * rebuilt here: no ad is ever served, so a splash request answers with an error and the app goes on
 * to its main screen.
 */
package com.bdtt.sdk.wmsdk;

import android.content.Context;

public class TTAdManagerFactory {

    private static final TTAdManager INSTANCE = new TTAdManager();

    public static TTAdManager getInstance(Context context) {
        return INSTANCE;
    }
}
