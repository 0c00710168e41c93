/*
 * Handles the verification reply requested by LoadingActivity. When resultCode is 1 and the body
 * code is "0", it decrypts and URL-decodes the data field and passes mobile and accessCode as
 * extras to the next page, then finishes the loading page. Any other code, a parse or decrypt
 * error, or a failed request reports a failure and finishes every tracked page.
 */
package com.unicom.xiaowo.login.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.net.URLDecoder;

import org.json.JSONObject;

import com.unicom.xiaowo.login.a.CryptoUtil;
import com.unicom.xiaowo.login.b.LoginReporter;
import com.unicom.xiaowo.login.c.ResourceUtil;
import com.unicom.xiaowo.login.c.ResultCallback;
import com.unicom.xiaowo.login.e.AppConfig;

final class VerifyCallback implements ResultCallback {
	
	private LoadingActivity page;
	private Context context;
	
	VerifyCallback(LoadingActivity page, Context context){
		this.page = page;
		this.context = context;
	}

	@Override
	public final void onResult(int resultCode, String resultMessage) {
		
		// Stopped first so the spinner ends on every path below.
		page.loadingAnimation.stopAnimation();
		
		if(resultCode == 1){
			
			try {
				
				JSONObject respJson = new JSONObject(resultMessage);
				
				String respCode = respJson.optString("code");
				String respMsg = respJson.optString("msg");
				
				if("0".equals(respCode)){
					
					String data = respJson.optString("data");
					// Order matters: the payload is decrypted with the key from
					// AppConfig.getAesKey, then URL-decoded as UTF-8, then parsed as JSON.
					data = CryptoUtil.decrypt(data, AppConfig.getAesKey());
					data = URLDecoder.decode(data, "UTF-8");
					
					JSONObject dataJson = new JSONObject(data);
					
					String accessCode = dataJson.optString("accessCode");
					String operatorType = dataJson.optString("operatorType");
					String mobile = dataJson.optString("mobile");
					
					Intent quickLoginPage = ResourceUtil.createIntent(this.context, 2);
					quickLoginPage.putExtra("mobile", mobile);
					quickLoginPage.putExtra("accessCode", accessCode);
					page.context5.startActivity(quickLoginPage);
					
					// Only the loading page finishes here, and its onDestroy removes it from the
					// stack.
					page.finish2();
					
				}else{
					try {
						LoginReporter.getInstance().reportFailure(respMsg);
						BaseAuthActivity.finishAll();
					} catch (Exception e) {
					}
				}
				
			} catch (Exception e) {
				try {
					LoginReporter.getInstance().reportFailure("数据解析异常");
					BaseAuthActivity.finishAll();
				} catch (Exception e1) {
				}
			}
			
		}else{
			// When resultCode is not 1, an empty message is reported as a network failure;
			// otherwise the message itself is reported.
			if(TextUtils.isEmpty(resultMessage)){
				try {
					LoginReporter.getInstance().reportFailure("网络请求失败");
					BaseAuthActivity.finishAll();
				} catch (Exception e) {
				}
			}else{
				try {
					LoginReporter.getInstance().reportFailure(resultMessage);
					BaseAuthActivity.finishAll();
				} catch (Exception e) {
				}
			}
		}
	}
}
