/*
 * A click listener that passes the clicked view and the captured activity to the static
 * MobileWebRegisterActivity.handleFirstClick. It keeps no state of its own.
 */
package tv.panda.live.login;

import android.view.View;

final class MobileWebRegisterFirstClickListener implements View.OnClickListener {
    private final MobileWebRegisterActivity activity;

    private MobileWebRegisterFirstClickListener(MobileWebRegisterActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(MobileWebRegisterActivity activity) {
        return new MobileWebRegisterFirstClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        MobileWebRegisterActivity.handleFirstClick(this.activity, v);
    }
}
