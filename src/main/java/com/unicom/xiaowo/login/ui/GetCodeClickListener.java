/*
 * Handles a tap on the get-code button. It checks the network and the typed phone number, starts
 * the 60-second countdown on the button, and then posts the number as JSON with client, package
 * and signature headers to HttpClient.getValicode. The reply goes to GetCodeResultCallback. The
 * trimmed number is written into the activity's shared phone field, which LoginClickListener also
 * reads and overwrites.
 */
package com.unicom.xiaowo.login.ui;

import android.text.TextUtils;
import android.view.View;

import com.unicom.xiaowo.login.core.HttpClient;
import com.unicom.xiaowo.login.util.ClientConfig;
import com.unicom.xiaowo.login.util.DeviceUtil2;
import com.unicom.xiaowo.login.util.LogUtil;
import com.unicom.xiaowo.login.util.ToastUtil;

import org.json.JSONObject;

import java.util.HashMap;

final class GetCodeClickListener implements View.OnClickListener {

    private PhoneLoginActivity activity;

    GetCodeClickListener(PhoneLoginActivity activity) {
        this.activity = activity;
    }

            @Override
            public final void onClick(View v) {
                if (!DeviceUtil2.isNetworkConnected(this.activity.context)) {
                    ToastUtil.show(this.activity.context, "网络未连接");
                    return;
                }
                // The number is stored on the activity before it is validated, so even a value
                // that fails the check replaces the previous one.
                activity.phone = activity.phoneEdit.getText().toString().trim();
                // Only exactly 11 characters starting with 1 pass. For example, 13800000000
                // passes, while 23800000000 and any 10-character number are rejected.
                if (TextUtils.isEmpty(this.activity.phone) || this.activity.phone.length() != 11 || !this.activity.phone.startsWith("1")) {
                    ToastUtil.show(this.activity.context, "请输入有效的手机号码");
                    return;
                }

                // Cancels any earlier countdown so that two timers never write to the same button.
                if (this.activity.countDownTimer != null) {
                    this.activity.countDownTimer.cancel();
                    this.activity.countDownTimer = null;
                }

                // 计时器
                this.activity.getCodeButton.setEnabled(false);
                this.activity.getCodeButton.setText(String.format("%ds", 60));
                this.activity.countDownTimer = new CodeCountDownTimer(this.activity, this.activity.getCodeButton, 60000L, 1000L);
                this.activity.countDownTimer.start();
                // The countdown has already started, and it keeps running even if building or
                // sending the request throws, because the catch swallows the exception.
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("phone", this.activity.phone);
                    HttpClient httpClient = HttpClient.getInstance();
                    String body = jsonObject.toString();
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("client_id", ClientConfig.getClientId());
                    headers.put("version", "2.0.0AL00B0813");
                    headers.put("packname", this.activity.context.getPackageName());
                    headers.put("packsign", DeviceUtil2.getSignature(this.activity.context, this.activity.context.getPackageName()));
                    LogUtil.log("getValicodeHeader header:" + headers.toString());
                    httpClient.getValicode(body, headers, new GetCodeResultCallback(this.activity));
                } catch (Exception e) {
                    // 请求异常时忽略
                }
            }
        }
