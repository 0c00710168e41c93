/*
 * Forwards each focus change, with the view and its gained-or-lost flag, to the static
 * LoginActivity.handlePasswordFocus for the activity captured at creation.
 */
package tv.panda.live.login;

import android.view.View;

final class LoginSecondFocusChangeListener implements View.OnFocusChangeListener {
    private final LoginActivity activity;

    private LoginSecondFocusChangeListener(LoginActivity activity) {
        this.activity = activity;
    }

    public static View.OnFocusChangeListener create(LoginActivity activity) {
        return new LoginSecondFocusChangeListener(activity);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        LoginActivity.handlePasswordFocus(this.activity, v, hasFocus);
    }
}
