package com.melronia.cnad.sdk;

/**
 * Callbacks registered through NativeAd.setAdLoadListener. Each call receives the NativeAd
 * concerned, so a single listener can serve several ads.
 */
public interface NativeAdListener {

    /**
     * Invoked when the provided {@link NativeAd} has been loaded successfully and is ready to be inspected.
     * @param ad The ad that has been loaded
     *           and ready to be shown.
     */
    void onAdLoaded(NativeAd ad);

    /**
     * Invoked if content for the specified {@link NativeAd} failed to load.
     * @param ad The ad object that was tasked with loading the content.
     * @param errMsg The human readable error message describing the error that occurred.
     */
    void onError(NativeAd ad, String errMsg);

    /**
     * Invoked when the showing status of the ad changes.
     * @param ad The ad which will be showed.
     * @param bShowing  the showing status.
     * @param info The human readable info describing the status.
     */
    void onAdShowing(NativeAd ad, boolean bShowing, String info);
    /**
     * Invoked when a click on the native ad has been initiated.
     * @param ad The ad object that was associated with the click.
     */
    void onAdClicked(NativeAd ad);
}
