/*
 * A click listener that calls the static WebLoginActivity.retryLoad with the captured activity and
 * the clicked view.
 */
package tv.panda.live.login;

import android.view.View;

final class WebLoginClickListener implements View.OnClickListener {
    private final WebLoginActivity activity;

    private WebLoginClickListener(WebLoginActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(WebLoginActivity activity) {
        return new WebLoginClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        WebLoginActivity.retryLoad(this.activity, v);
    }
}
