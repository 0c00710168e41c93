/* Stand-in for the Google IMA SDK (com.google.ads.interactivemedia.v3, served only from Google's repository): an ad service that is not rebuilt; called members only. */
package com.google.ads.interactivemedia.v3.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves no ads: every request ends in an AdErrorEvent to the error listeners.
 */
public class AdsLoader {
    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent event);
    }

    private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();
    private final List<AdsLoadedListener> loadedListeners = new ArrayList<>();

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void addAdsLoadedListener(AdsLoadedListener listener) {
        loadedListeners.add(listener);
    }

    public void contentComplete() {
    }

    public void requestAds(AdsRequest request) {
        AdErrorEvent event = new AdErrorEvent("no ad for " + request.getAdTagUrl());
        for (AdErrorEvent.AdErrorListener listener : new ArrayList<>(errorListeners)) {
            listener.onAdError(event);
        }
    }
}
