/*
 * Stand-in for the carrier free-data proxy SDK com.tm.sdk (not served by any registry): the carrier's order page in a WebView. The page address comes from the carrier's
 * service, which this device does not have, so loadUrl loads a blank page and reports its start,
 * end or failure to the listener.
 */
package com.tm.sdk.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class TMWebView extends WebView {

    public interface Listener {
        void onWebViewStartLoad(TMWebView view, String url);

        void onWebViewFinishLoad(TMWebView view, String url);

        void onWebViewFailLoad(String url);
    }

    private Listener listener;

    public TMWebView(Context context) {
        this(context, null);
    }

    public TMWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
                if (listener != null) {
                    listener.onWebViewStartLoad(TMWebView.this, url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (listener != null) {
                    listener.onWebViewFinishLoad(TMWebView.this, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (listener != null) {
                    listener.onWebViewFailLoad(failingUrl);
                }
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadUrl() {
        loadUrl("about:blank");
    }

    public void onDestroy() {
        listener = null;
        destroy();
    }
}
