/*
 * Adapts a TextView editor-action callback to the static LoginActivity.handleUsernameEditorAction.
 * It returns that handler's result, which tells the TextView whether the action was consumed.
 */
package tv.panda.live.login;

import android.view.KeyEvent;
import android.widget.TextView;

final class LoginEditorActionListener implements TextView.OnEditorActionListener {
    private final LoginActivity activity;

    private LoginEditorActionListener(LoginActivity activity) {
        this.activity = activity;
    }

    public static TextView.OnEditorActionListener create(LoginActivity activity) {
        return new LoginEditorActionListener(activity);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return LoginActivity.handleUsernameEditorAction(this.activity, v, actionId, event);
    }
}
