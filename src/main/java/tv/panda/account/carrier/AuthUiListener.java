/*
 * The same four callbacks as AuthListener: result data, error text, and loading toggles.
 */
package tv.panda.account.carrier;

public interface AuthUiListener {
    void onSuccess(String data);

    void onError(String msg);

    void showLoading();

    void hideLoading();
}
