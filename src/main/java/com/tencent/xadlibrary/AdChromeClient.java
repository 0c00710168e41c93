/*
 * Forwards each WebView load-progress update to the landing view's progress strip, after the base
 * WebChromeClient has handled it.
 */
package com.tencent.xadlibrary;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class AdChromeClient extends WebChromeClient {

    private AdLandingView adView;

    public AdChromeClient(AdLandingView adView) {
        this.adView = adView;

    }
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        adView.setProgress(newProgress);
    }
}
