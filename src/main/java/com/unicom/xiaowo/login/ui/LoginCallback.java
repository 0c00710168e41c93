/*
 * Handles the login reply started by QuickLoginClickListener. It stops the button spinner, reports
 * success only when resultCode is 1 and the JSON body has a non-empty access_token, and otherwise
 * reports a failure. It then closes every tracked page whatever the outcome.
 */
package com.unicom.xiaowo.login.ui;

import android.text.TextUtils;

import org.json.JSONObject;

import com.unicom.xiaowo.login.b.LoginReporter;
import com.unicom.xiaowo.login.c.ResultCallback;

final class LoginCallback implements ResultCallback {
	
	private QuickLoginActivity page;
	
	LoginCallback(QuickLoginActivity page){
		this.page = page;
	}

	@Override
	public final void onResult(int resultCode, String resultMessage) {
		
		this.page.loadingView.stopAnimation();
		
		if(resultCode == 1){
			
			try {
				
				// A body that is not valid JSON falls into the catch and is reported as a parse
				// failure.
				JSONObject resultJson = new JSONObject(resultMessage);
				
				String accessToken = resultJson.optString("access_token");
				String refreshToken = resultJson.optString("refresh_token");
				String openId = resultJson.optString("open_id");
				String expiresIn = resultJson.optString("expires_in");
				
				if(!TextUtils.isEmpty(accessToken)){
					//登陆成功
					LoginReporter.getInstance().reportSuccess("登录成功", resultMessage);
				}else{
					//登录失败
					LoginReporter.getInstance().reportFailure(resultMessage);
				}
				
			} catch (Exception e) {
				//数据解析异常
				LoginReporter.getInstance().reportFailure("数据解析异常");
			}
			
		}else{
			//登陆失败
			LoginReporter.getInstance().reportFailure("登录失败");
		}
		
		QuickLoginActivity.finishAll();
	}
}
