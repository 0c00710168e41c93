package com.melronia.cnad.sdk;

/**
 * Reports on the set as a whole. Individual ads are taken from nextNativeAd() or
 * getAllNativeAds().
 */
public interface NativeAdsSetListener {
    /**
     * Invoked if all the media sources for the ad element is loaded
     */
    void onAdsLoaded();

    /**
     * Invoked if media sources for the ad element not all sucessfully loaded
     * @param errMsg failed message
     */
    void onAdError(String errMsg);
}
