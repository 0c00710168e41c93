/*
 * Web detail screen that reloads on a new intent: onNewIntent reads the title, link and flags from
 * the intent and rebuilds the web view only when a link is present.
 */
package com.pridatra.videoliveplatform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class SingleWebDetailActivity extends WebDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean dataOk = parseIntent(intent);
        if (dataOk) {
            initWebView();
        }
    }

    protected boolean parseIntent(Intent intent) {
        if (intent != null) {
            title = intent.getStringExtra("title");
            link = intent.getStringExtra("link");
            useBackToHistory = intent.getBooleanExtra("use_back_to_history", false);
            boolean forHistory = intent.getBooleanExtra("disable_swipe", false);
            if (forHistory) {
                disableSwipeBack2();
            }
            downloadApk = intent.getBooleanExtra("download_apk", true);
        }

        // An empty or missing link finishes the activity; with a null intent the link already held
        // is the one checked.
        boolean dataOk = !TextUtils.isEmpty(link);
        if (!dataOk) {
            finish();
        }

        return dataOk;
    }
}
