/*
 * A click listener that passes the clicked view and the captured activity to the static
 * MobileGetAccountActivity.handleFirstClick. It keeps no state of its own.
 */
package tv.panda.live.login;

import android.view.View;

final class MobileGetAccountFirstClickListener implements View.OnClickListener {
    private final MobileGetAccountActivity activity;

    private MobileGetAccountFirstClickListener(MobileGetAccountActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(MobileGetAccountActivity activity) {
        return new MobileGetAccountFirstClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        MobileGetAccountActivity.handleFirstClick(this.activity, v);
    }
}
