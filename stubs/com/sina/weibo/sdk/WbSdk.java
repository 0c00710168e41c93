/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves: the members the app
 * calls. Nothing is installed; the stand-in only keeps the app's settings.
 */
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

    private static AuthInfo authInfo;

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }

    public static AuthInfo getAuthInfo() {
        return authInfo;
    }
}
