/*
 * A click listener that passes the clicked view and the captured activity to the static
 * MobileGetAccountActivity.handleSecondClick. It keeps no state of its own.
 */
package tv.panda.live.login;

import android.view.View;

final class MobileGetAccountSecondClickListener implements View.OnClickListener {
    private final MobileGetAccountActivity activity;

    private MobileGetAccountSecondClickListener(MobileGetAccountActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(MobileGetAccountActivity activity) {
        return new MobileGetAccountSecondClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        MobileGetAccountActivity.handleSecondClick(this.activity, v);
    }
}
