/*
 * Page-event handler for the disclaimer WebView. Its one callback with an effect handles
 * certificate errors by cancelling the load; the other overrides either do nothing or defer to
 * WebViewClient.
 */
package com.unicom.xiaowo.login.ui;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class DisclaimerWebViewClient extends WebViewClient {

            DisclaimerWebViewClient(DisclaimerActivity activity) {

            }

            @Override
            public final boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Deferring to the default returns false, which lets the WebView itself load links
                // tapped inside the page.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            @Override
            public final void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public final void onPageFinished(WebView view, String url) {

            }
        }
