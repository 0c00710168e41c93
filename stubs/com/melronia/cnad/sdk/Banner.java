/*
 * Stand-in for the melronia ad SDK's banner view. No ad service is rebuilt here: once attached,
 * the banner tells its listener that no ad could be loaded, and shows nothing.
 */
package com.melronia.cnad.sdk;

import android.content.Context;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {

    private final String adId;
    private final BannerListener listener;

    public Banner(Context context, String adId, String adPlaceId, int width, int height, BannerListener listener) {
        super(context);
        this.adId = adId;
        this.listener = listener;
    }

    public void onResume() {
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdFailed(adId, "no ad SDK loaded");
                }
            });
        }
    }

    public void onPause() {
    }

    public void destroy() {
        removeAllViews();
    }
}
