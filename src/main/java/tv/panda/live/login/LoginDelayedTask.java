/*
 * Holds an activity and two strings and, when run, passes them unchanged to the static
 * LoginActivity.performDelayedLogin. The factory hides the constructor, so callers only see a
 * Runnable.
 */
package tv.panda.live.login;

final class LoginDelayedTask implements Runnable {
    private final LoginActivity activity;
    private final String firstValue;
    private final String secondValue;

    private LoginDelayedTask(LoginActivity activity, String firstValue, String secondValue) {
        this.activity = activity;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    public static Runnable create(LoginActivity activity, String firstValue, String secondValue) {
        return new LoginDelayedTask(activity, firstValue, secondValue);
    }

    @Override
    public void run() {
        LoginActivity.performDelayedLogin(this.activity, this.firstValue, this.secondValue);
    }
}
