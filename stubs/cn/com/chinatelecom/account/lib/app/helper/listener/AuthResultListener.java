/*
 * Stand-in for the China Telecom account SDK (cn.com.chinatelecom.account.lib), which no registry
 * serves: told how a one-key sign-in ended.
 */
package cn.com.chinatelecom.account.lib.app.helper.listener;

import cn.com.chinatelecom.account.lib.base.entities.AuthResultModel;

public interface AuthResultListener {

    void onSuccess(AuthResultModel model);

    void onFail(AuthResultModel model);

    /** A result the SDK leaves to the app (its code and text). */
    void onCustomDeal(int code, String msg);
}
