/*
 * Mirrors the WebView's load progress on the disclaimer page's bar. Below 100 it shows the bar
 * with the current value, and at 100 it hides the bar.
 */
package com.unicom.xiaowo.login.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ProgressChromeClient extends WebChromeClient {

            private DisclaimerActivity activity;

            ProgressChromeClient(DisclaimerActivity activity) {
                this.activity = activity;
            }

            @Override
            public final void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    activity.progressBar.setVisibility(View.GONE);
                } else {
                    // A later load shows the bar again, because any value under 100 sets it
                    // visible.
                    activity.progressBar.setVisibility(View.VISIBLE);
                    activity.progressBar.setProgress(newProgress);
                }
            }
        }
