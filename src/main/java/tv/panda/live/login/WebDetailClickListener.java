/*
 * A click listener that calls the static WebDetailActivity.retryLoad with the captured activity
 * and the clicked view.
 */
package tv.panda.live.login;

import android.view.View;

final class WebDetailClickListener implements View.OnClickListener {
    private final WebDetailActivity activity;

    private WebDetailClickListener(WebDetailActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(WebDetailActivity activity) {
        return new WebDetailClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        WebDetailActivity.retryLoad(this.activity, v);
    }
}
