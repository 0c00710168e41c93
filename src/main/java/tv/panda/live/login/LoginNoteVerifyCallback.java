/*
 * Receives results from LiveStreamManager and hands the error number, message and data unchanged
 * to the static LoginNoteVerifyActivity.handleStreamResult, with the held activity.
 */
package tv.panda.live.login;

import tv.panda.stream.LiveStreamManager;

final class LoginNoteVerifyCallback implements LiveStreamManager.StreamListener {
    private final LoginNoteVerifyActivity activity;

    private LoginNoteVerifyCallback(LoginNoteVerifyActivity activity) {
        this.activity = activity;
    }

    public static LiveStreamManager.StreamListener create(LoginNoteVerifyActivity activity) {
        return new LoginNoteVerifyCallback(activity);
    }

    @Override
    public void onResult(int errno, String errmsg, String data) {
        LoginNoteVerifyActivity.handleStreamResult(this.activity, errno, errmsg, data);
    }
}
