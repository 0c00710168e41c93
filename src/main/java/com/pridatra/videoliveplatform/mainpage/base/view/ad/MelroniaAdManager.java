/*
 * Gates Melronia SDK banners behind a feature switch: init starts the SDK and sets a static flag
 * only when the switch is on, createBanner returns null while that flag is clear or when the
 * Banner constructor throws, and release clears the flag so later requests return null.
 */
package com.pridatra.videoliveplatform.mainpage.base.view.ad;

import android.app.Activity;
import android.content.Context;

import com.pridatra.videoliveplatform.config.SdkSwitches;
import com.melronia.cnad.sdk.Banner;
import com.melronia.cnad.sdk.BannerListener;
import com.melronia.cnad.sdk.wrapper.Sdk;

public class MelroniaAdManager {
    private static MelroniaAdManager INSTANCE = new MelroniaAdManager();

    public static MelroniaAdManager getInstance() {
        return INSTANCE;
    }

    static boolean initialized = false;

    public void init(Activity context) {
        if (SdkSwitches.isMelroniaEnabled()) {
            initialized = true;
            Sdk.init(context);
        }
    }

    public Banner createBanner(Context context, String adId, String adPlaceId, int width, int height, BannerListener bannerListener) {
        if (initialized) {
            try {
                return new Banner(context, adId, adPlaceId, width, height, bannerListener);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public void release() {
        initialized = false;
    }
}
