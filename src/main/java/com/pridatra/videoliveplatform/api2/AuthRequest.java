/*
 * Sends the three user-verification calls. Each method gets its URL from AuthUrls and hands it,
 * along with any body and the requstCode, to the inherited httpHelper.
 */
package com.pridatra.videoliveplatform.api2;

import tv.panda.videoliveplatform.AppServices;
import tv.panda.network.http.BaseRequest;
import tv.panda.network.http.HttpResponseListener;

public class AuthRequest extends BaseRequest {
	public AuthRequest(AppServices app, HttpResponseListener event) {
		super(app, event);
	}

	/**
	 * postParams is passed to httpHelper.post unchanged as the body; requstCode is passed through
	 * unchanged.
	 */
	public void postCheckUser(AppServices app, String postParams, String requstCode) {
		String url = AuthUrls.getCheckUserUrl(app);
		httpHelper.post(url, postParams, requstCode);
	}

	public void postSubmitInfo(AppServices app, String postParams, String requstCode) {
		String url = AuthUrls.getSubmitInfoUrl(app);
		httpHelper.post(url, postParams, requstCode);
	}

	public void fetchUserAuth(AppServices app, String requstCode) {
		String url = AuthUrls.getUserAuthUrl(app);
		httpHelper.get(url, requstCode);
	}
}
