/*
 * Forwards each focus change on a view, with its gained-or-lost flag, to the static
 * LoginActivity.handleUsernameFocus for the held activity.
 */
package tv.panda.live.login;

import android.view.View;

final class LoginFocusChangeListener implements View.OnFocusChangeListener {
    private final LoginActivity activity;

    private LoginFocusChangeListener(LoginActivity activity) {
        this.activity = activity;
    }

    public static View.OnFocusChangeListener create(LoginActivity activity) {
        return new LoginFocusChangeListener(activity);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        LoginActivity.handleUsernameFocus(this.activity, v, hasFocus);
    }
}
