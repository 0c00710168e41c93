/*
 * Adapts a TextView editor-action callback to the static LoginActivity.handlePasswordEditorAction.
 * Its boolean result is returned as is, signalling to the TextView whether the action was
 * consumed.
 */
package tv.panda.live.login;

import android.view.KeyEvent;
import android.widget.TextView;

final class LoginSecondEditorActionListener implements TextView.OnEditorActionListener {
    private final LoginActivity activity;

    private LoginSecondEditorActionListener(LoginActivity activity) {
        this.activity = activity;
    }

    public static TextView.OnEditorActionListener create(LoginActivity activity) {
        return new LoginSecondEditorActionListener(activity);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return LoginActivity.handlePasswordEditorAction(this.activity, v, actionId, event);
    }
}
