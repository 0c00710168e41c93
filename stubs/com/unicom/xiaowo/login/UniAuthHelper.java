/*
 * Stand-in for the China Unicom one-click login SDK (a sign-in service; not served by any registry). This device has no Unicom SIM to log in with: every login
 * answers resultCode 1 ("no Unicom network").
 */
package com.unicom.xiaowo.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UniAuthHelper {
    private static UniAuthHelper instance;

    private UniAuthHelper() {
    }

    public static synchronized UniAuthHelper getInstance(Context context) {
        if (instance == null) {
            instance = new UniAuthHelper();
        }
        return instance;
    }

    public void login(String appId, String appSecret, final ResultListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult("{\"resultCode\":1,\"resultMsg\":\"no Unicom network\"}");
            }
        });
    }
}
