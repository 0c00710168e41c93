package com.melronia.cnad.sdk;

/**
 * Register a listener to respond to the ad view click/show or state changing event for a single
 * {@link NativeView}.
 */
public interface NativeViewListener {

    /**
     * Invoked when the specified {@link NativeView} is showing.
     * @param adId The id of AD used to identify which AD loaded.
     */
    void onAdShowing(String adId);
    
    /**
     * Invoked when the native ad load process is started.
     * @param adId The id of AD used to identify which AD loaded.
     */
    void onAdLoadStart(String adId);

    /**
     * Invoked when the native resource download process is complete.
     * @param adId The id of AD used to identify which AD loaded.
     */
    void onAdResDownloadComplete(String adId);

    /**
     * Invoked when the native resource download process is failed.
     * @param adId The id of AD used to identify which AD loaded.
     * @param errMsg The human readable error message describing the error that occurred.
     */
    void onAdResDownloadFailed(String adId, String errMsg);

    /**
     * Invoked when the native ad load process is complete.
     * @param adId The id of AD used to identify which AD loaded.
     */
    void onAdLoadComplete(String adId);

    /**
     * Invoked when the native ad load process is failed.
     * @param adId The id of AD used to identify which AD loaded.
     * @param errMsg The human readable error message describing the error that occurred.
     */
    void onAdLoadFailed(String adId, String errMsg);

    /**
     * Invoked when a click on the native ad has been initiated.
     * @param adId The id of AD used to identify which AD loaded.
     */
    void onAdClicked(String adId);
}
