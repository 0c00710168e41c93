package tv.panda.safewebview.webview.callback;

import android.webkit.WebView;

/**
 * What a page's host is told by WebViewClientImpl: loading, errors, and the links it may take
 * over.
 */
public interface WebViewCallback {
    boolean shouldOverrideUrlLoading(WebView view, String url);

    void onPageStarted(String url);

    void onPageFinished(String url);

    void showWebviewError(String failingUrl);

    /**
     * True to go on loading a page whose certificate failed.
     */
    boolean onProceedSslError(String failingUrl);
}
