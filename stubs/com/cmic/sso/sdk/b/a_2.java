/*
 * Stand-in for the China Mobile one-key sign-in SDK (com.cmic.sso.sdk), which no registry serves,
 * under the names the app code imports. There is no carrier to ask: every token request (pre-login
 * or login) answers with a failure result code, as for a user who has not signed in.
 */
package com.cmic.sso.sdk.b;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class a_2 {

    private static final a_2 INSTANCE = new a_2();

    public static a_2 a(Context context) {
        return INSTANCE;
    }

    private static void answer(b_2 listener) {
        if (listener == null) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", "-1");
        } catch (JSONException ignored) {
        }
        listener.a(result);
    }

    public void a(String appId, String appKey, long timeoutMillis, b_2 listener) {
        answer(listener);
    }

    public void a(String appId, String appKey, b_2 listener) {
        answer(listener);
    }

    public void a(com.cmic.sso.sdk.b_2 themeConfig) {
    }

    public void a(String viewName, com.cmic.sso.sdk.a_2 customView) {
    }
}
