package tv.panda.live.webview.client;

import android.webkit.WebView;

/**
 * 页面加载状态回调
 */
public interface PageCallback {

    boolean shouldOverrideUrlLoading(WebView view, String url);

    void onPageError(String failingUrl);

    void onPageFinished(String url);

    /**
     * 是否处理此url请求 true处理 false拦截
     *
     * @param url url
     * @return true处理 false拦截
     */
    boolean shouldInterceptUrl(String url);
}
