/*
 * A Runnable that only calls the static LoginActivity.runAutoLogin with the activity captured at
 * creation.
 */
package tv.panda.live.login;

final class LoginRunnable implements Runnable {
    private final LoginActivity activity;

    private LoginRunnable(LoginActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(LoginActivity activity) {
        return new LoginRunnable(activity);
    }

    @Override
    public void run() {
        LoginActivity.runAutoLogin(this.activity);
    }
}
