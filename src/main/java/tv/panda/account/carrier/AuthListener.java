/*
 * Callbacks through which the carrier helpers report login results and loading changes.
 */
package tv.panda.account.carrier;

/**
 * 一键登录回调
 */
public interface AuthListener {
    void onSuccess(String data);
    void onError(String msg);
    void showLoading();
    void hideLoading();
}
