/*
 * Activity that hosts an AdLandingView built from the xad_path and xad_pos_id extras and loads the
 * intent's data URI into it. Back presses step through the web history before closing. Both finish
 * and onDestroy call close, so a normal exit reaches close twice.
 */
package com.tencent.xadlibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

public class LandingPageActivity extends Activity {
    private AdLandingView adView;

    public void finish() {
        super.finish();
        if (this.adView != null) {
            this.adView.close();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onBackPressed() {
        if (this.adView != null) {
            AdLandingView adLandingView = this.adView;
            // With no web view or no history left, the view is closed, and the activity in its
            // context is finished only when finishOnClose is set.
            if (adLandingView.webView == null || !adLandingView.webView.canGoBack()) {
                adLandingView.close();
                if (adLandingView.finishOnClose) {
                    try {
                        ((Activity) adLandingView.context).finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                adLandingView.webView.goBack();
            }
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // getStringExtra yields null for a missing extra, so both ids may be null.
        this.adView = new AdLandingView(this, getIntent().getStringExtra("xad_path"), getIntent().getStringExtra("xad_pos_id"));
        AdLandingView adLandingView = this.adView;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        // -1 is MATCH_PARENT in both directions, and rule 10 is ALIGN_PARENT_TOP.
        layoutParams.addRule(10);
        try {
            Activity activity = (Activity) adLandingView.context;
            // A view that already has a parent cannot be added again, so it is detached first; any
            // failure is only logged and loading continues.
            if (adLandingView.getParent() != null) {
                ((ViewGroup) adLandingView.getParent()).removeView(adLandingView);
            }
            activity.addContentView(adLandingView, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!adLandingView.finishOnClose) {
            // Type 1 is RELATIVE_TO_SELF, so the view starts one full height of its own below and
            // slides up into place in 300 ms, staying there because of fillAfter.
            TranslateAnimation translateAnimation = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, 1.0f, 1, 0.0f);
            translateAnimation.setDuration(300);
            translateAnimation.setFillAfter(true);
            adLandingView.startAnimation(translateAnimation);
        }
        // The launching intent must carry a data URI, because getData() returns null otherwise.
        this.adView.loadUrl(getIntent().getData().toString());
    }

    protected void onDestroy() {
        if (this.adView != null) {
            this.adView.close();
        }
        super.onDestroy();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }
}
