/*
 * Ends a login attempt. It first stops the loading animation. A reply with a non-empty
 * access_token is reported as a success along with the raw reply and closes the login screens. A
 * reply without a token shows error_description and leaves the screen open.
 */
package com.unicom.xiaowo.login.ui;

import android.text.TextUtils;

import com.unicom.xiaowo.login.core.ResultCallback;
import com.unicom.xiaowo.login.report.LoginReporter;
import com.unicom.xiaowo.login.util.ToastUtil;

import org.json.JSONObject;

final class LoginResultCallback implements ResultCallback {

    private PhoneLoginActivity activity;

    LoginResultCallback(PhoneLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int code, String result) {
            this.activity.loadingView.stopAnimation();
            if (code == 1) {
                try {
                    JSONObject json = new JSONObject(result);
                    String accessToken = json.optString("access_token");
                    String errorDes = json.optString("error_description");

                    if (!TextUtils.isEmpty(accessToken)) {
                        LoginReporter.getInstance().reportSuccess("登录成功", result);
                        PhoneLoginActivity.finishAll();
                    } else {
                        ToastUtil.show(this.activity.context, errorDes);
                    }
                } catch (Exception e) {
                    // A reply that fails to parse is reported as a failure and also closes the
                    // screens, as does any transport code other than 1.
                    LoginReporter.getInstance().reportFailure("数据解析异常");
                    PhoneLoginActivity.finishAll();
                }
            } else {
                LoginReporter.getInstance().reportFailure("登录失败");
                PhoneLoginActivity.finishAll();
            }
        }
    }
