package tv.panda.hybrid.sdk;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import tv.panda.safewebview.webview.callback.WebViewCallback;
import tv.panda.safewebview.webview.callback.WebViewClientImpl;

/**
 * A WebViewClient that answers the page's requests from the hybrid package cache when the session
 * has the resource, and hands the page events to the callback.
 */
public class HybridWebViewClient extends WebViewClientImpl {
    private final HybridSession session;

    public HybridWebViewClient(WebViewCallback callback, HybridSession session) {
        super(callback);
        this.session = session;
    }

    @Override
    @SuppressWarnings("deprecation")
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        Object response = session != null ? session.requestResource(url) : null;
        if (response instanceof WebResourceResponse) {
            return (WebResourceResponse) response;
        }
        return super.shouldInterceptRequest(view, url);
    }
}
