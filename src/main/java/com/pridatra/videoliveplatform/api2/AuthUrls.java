/*
 * Builds the URLs for the user-verification endpoints on the mobile API host. Each method formats
 * one index.php method name and passes the string to HttpClient.appendCommonParams with false;
 * AuthRequest uses the results for its POST and GET calls.
 */
package com.pridatra.videoliveplatform.api2;

import tv.panda.videoliveplatform.AppServices;
import tv.panda.network.DomainConfig;
import tv.panda.network.http.HttpClient;

/**
 * 认证接口
 */

public class AuthUrls extends DomainConfig {

	//校验用户
	public static String getCheckUserUrl(AppServices app) {
		// The endpoint is chosen only by the method query value; nothing varies per call.
		String strUrl = String.format("%s/index.php?method=user.zmcheckuser", "https://api.m.video.example");
		return HttpClient.appendCommonParams(app, strUrl, false);
	}

	//提交用户资料认证
	public static String getSubmitInfoUrl(AppServices app) {
		String strUrl = String.format("%s/index.php?method=user.zmsubmitinfo", "https://api.m.video.example");
		return HttpClient.appendCommonParams(app, strUrl, false);
	}

	//获取用户认证信息
	public static String getUserAuthUrl(AppServices app) {
		String strUrl = String.format("%s/index.php?method=user.getuserauth", "https://api.m.video.example");
		return HttpClient.appendCommonParams(app, strUrl, false);
	}

}
