/*
 * Stand-in for the China Telecom account SDK (cn.com.chinatelecom.account.lib), which no registry
 * serves. There is no carrier to ask, so the sign-in page answers as a user who closed it
 * (result -7002, which the app takes as a cancel and shows no error for).
 */
package cn.com.chinatelecom.account.lib.auth;

import android.content.Context;

import cn.com.chinatelecom.account.lib.app.helper.listener.AuthResultListener;
import cn.com.chinatelecom.account.lib.base.entities.AuthResultModel;

public class CtAuth {

    private static final CtAuth INSTANCE = new CtAuth();

    public static CtAuth getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String appSecret) {
    }

    public void openAuthActivity(Context context, AuthResultListener listener) {
        AuthResultModel model = new AuthResultModel();
        model.result = -7002;
        model.msg = "cancelled";
        if (listener != null) {
            listener.onFail(model);
        }
    }
}
