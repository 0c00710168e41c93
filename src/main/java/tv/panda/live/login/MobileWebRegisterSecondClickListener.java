/*
 * A click listener that passes the clicked view and the captured activity to the static
 * MobileWebRegisterActivity.handleSecondClick. It keeps no state of its own.
 */
package tv.panda.live.login;

import android.view.View;

final class MobileWebRegisterSecondClickListener implements View.OnClickListener {
    private final MobileWebRegisterActivity activity;

    private MobileWebRegisterSecondClickListener(MobileWebRegisterActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(MobileWebRegisterActivity activity) {
        return new MobileWebRegisterSecondClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        MobileWebRegisterActivity.handleSecondClick(this.activity, v);
    }
}
