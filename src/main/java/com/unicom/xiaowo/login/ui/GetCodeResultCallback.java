/*
 * Turns the get-code reply into a toast. Transport code 1 means a reply arrived; then a JSON code
 * of "0" shows the success text, and any other value shows the server's msg field.
 */
package com.unicom.xiaowo.login.ui;

import com.unicom.xiaowo.login.core.ResultCallback;
import com.unicom.xiaowo.login.util.ToastUtil;

import org.json.JSONObject;

final class GetCodeResultCallback implements ResultCallback {

    private PhoneLoginActivity activity;

    GetCodeResultCallback(PhoneLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int code, String result) {
            if (code == 1) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String resultCode = jsonObject.optString("code");
                    String msg = jsonObject.optString("msg");

                    if ("0".equals(resultCode)) {
                        ToastUtil.show(this.activity.context, "验证码发送成功");
                    } else {
                        ToastUtil.show(this.activity.context, msg);
                    }
                } catch (Exception e) {
                    // 解析异常时忽略
                }
            } else {
                // Any transport code other than 1 shows the generic failure toast. The button
                // countdown keeps running in every case.
                ToastUtil.show(this.activity.context, "验证码获取失败");
            }
        }
    }
