/*
 * Builds and sends the quick login request when the login button is tapped. With no network it
 * only shows a toast. Otherwise it stores a new timestamp on the page and encodes the grant fields
 * with ResourceUtil.formatParams. It then signs the call with a basic Authorization header plus
 * package name and signature headers, starts the button spinner and passes the reply to
 * LoginCallback.
 */
package com.unicom.xiaowo.login.ui;

import org.json.JSONObject;

import android.view.View;

import com.unicom.xiaowo.login.a.Base64Util;
import com.unicom.xiaowo.login.c.HttpClient;
import com.unicom.xiaowo.login.c.ResourceUtil;
import com.unicom.xiaowo.login.e.AppConfig;
import com.unicom.xiaowo.login.e.DeviceUtil2;
import com.unicom.xiaowo.login.e.ToastUtil;

import java.util.HashMap;

final class QuickLoginClickListener implements View.OnClickListener {

	private QuickLoginActivity page;
	
	QuickLoginClickListener(QuickLoginActivity page){
		this.page = page;
	}
	
	@Override
	public final void onClick(View v) {
		
		if(!DeviceUtil2.isNetworkConnected(this.page.context)){
			ToastUtil.show(this.page.context, "网络未连接");
			return;
		}
		
		try {
			
			// Used twice below, as the request key and inside the Authorization hash, so both must
			// come from this one value.
			this.page.timestamp = System.currentTimeMillis() + "";
			
			JSONObject loginJson = new JSONObject();
			loginJson.put("grant_type", "password");
			loginJson.put("username", this.page.accessCode);
			loginJson.put("password", QuickLoginActivity.generateToken());
			loginJson.put("scope", "read,write");
			loginJson.put("loginmode", "0");
			
			HttpClient httpClient = HttpClient.getInstance();
			
			String content = ResourceUtil.formatParams(loginJson.toString(), "&");
			String key = this.page.timestamp;
			// For app id A and timestamp T the header is "basic " followed by the Base64 of "A:"
			// plus the uppercase hash of T joined with the app secret.
			String auth = "basic " + Base64Util.encode((AppConfig.getAppId() + ":" + DeviceUtil2.hash(this.page.timestamp + AppConfig.getAppSecret()).toUpperCase()).getBytes());
			
			HashMap<String, String> headMap = new HashMap<String, String>();
			headMap.put("accept", "*/*");
			headMap.put("charset", "UTF-8");
			headMap.put("version", "2.0.0AL00B0813");
			headMap.put("Authorization", auth);
			headMap.put("packname", this.page.context.getPackageName());
			headMap.put("packsign", DeviceUtil2.getPackageSign(this.page.context, this.page.context.getPackageName()));
			
			this.page.loadingView.startAnimation();//开始动画
			
			httpClient.request(content, key, headMap, new LoginCallback(this.page));
			
		}catch(Exception e){
			ToastUtil.show(this.page.context, "登录失败");
		}
	}
}
