/*
 * Handles the login tap. After the same network and phone checks as the get-code path, plus a
 * check that the code is not empty, it starts the loading animation and sends a password-grant
 * request. The body is ResourceUtil.toQueryString of the JSON text with & as the separator. The
 * Authorization header is basic auth built from the client id and a digest of the timestamp joined
 * with the client secret. The reply goes to LoginResultCallback.
 */
package com.unicom.xiaowo.login.ui;

import android.text.TextUtils;
import android.view.View;

import com.unicom.xiaowo.login.codec.Base64Util;
import com.unicom.xiaowo.login.core.HttpClient;
import com.unicom.xiaowo.login.core.ResourceUtil;
import com.unicom.xiaowo.login.util.ClientConfig;
import com.unicom.xiaowo.login.util.DeviceUtil2;
import com.unicom.xiaowo.login.util.LogUtil;
import com.unicom.xiaowo.login.util.ToastUtil;

import org.json.JSONObject;

import java.util.HashMap;

final class LoginClickListener implements View.OnClickListener {

    private PhoneLoginActivity activity;

    LoginClickListener(PhoneLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
            if (!DeviceUtil2.isNetworkConnected(this.activity.context)) {
                ToastUtil.show(this.activity.context, "网络未连接");
                return;
            }
            this.activity.phone = this.activity.phoneEdit.getText().toString().trim();
            this.activity.password = this.activity.codeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(this.activity.phone) || this.activity.phone.length() != 11 || !this.activity.phone.startsWith("1")) {
                ToastUtil.show(this.activity.context, "请输入有效的手机号码");
                return;
            }
            if (TextUtils.isEmpty(this.activity.password)) {
                ToastUtil.show(this.activity.context, "请输入验证码");
                return;
            }

            try {
                // Only LoginResultCallback stops this animation.
                this.activity.loadingView.startAnimation();
                // This single millisecond timestamp feeds both the digest and the login call, so
                // both must use the same value.
                this.activity.timestamp = System.currentTimeMillis() + "";
                JSONObject bodyJson = new JSONObject();
                // username 为手机号，password 为验证码
                bodyJson.put("grant_type", "password");
                bodyJson.put("username", this.activity.phone);
                bodyJson.put("password", this.activity.password);
                bodyJson.put("scope", "read,write");
                bodyJson.put("loginmode", "1");
                // 日志中不输出验证码
                JSONObject loggedBody = new JSONObject(bodyJson.toString());
                loggedBody.remove("password");
                LogUtil.log(loggedBody.toString());

                HttpClient httpClient = HttpClient.getInstance();
                String body = ResourceUtil.toQueryString(bodyJson.toString(), "&");
                String timestamp = this.activity.timestamp;
                // With client id C, secret S and timestamp T, the header is "basic " plus Base64
                // of C, a colon, and the uppercased digest of T followed by S.
                String authorization = "basic " + Base64Util.encode((ClientConfig.getClientId() + ":"
                        + DeviceUtil2.digest(this.activity.timestamp + ClientConfig.getClientSecret()).toUpperCase()).getBytes());
                HashMap<String, String> headers = new HashMap<>();
                headers.put("accept", "*/*");
                headers.put("charset", "UTF-8");
                headers.put("version", "2.0.0AL00B0813");
                headers.put("Authorization", authorization);
                headers.put("packname", this.activity.context.getPackageName());
                headers.put("packsign", DeviceUtil2.getSignature(this.activity.context, this.activity.context.getPackageName()));
                // 日志中不输出认证信息
                HashMap<String, String> loggedHeaders = new HashMap<>(headers);
                loggedHeaders.remove("Authorization");
                LogUtil.log("header:" + loggedHeaders.toString());
                httpClient.login(body, timestamp, headers, new LoginResultCallback(this.activity));
            } catch (Exception e) {
                // 请求异常时忽略
            }
        }
    }
