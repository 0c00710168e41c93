/*
 * Stand-in for the credit-check (real-name authentication) SDK that the code imports as com.e,
 * which no registry serves. There is no credit service to ask: a check ends at once as one the
 * user cancelled, and nobody is certified.
 */
package com.e;

import android.app.Activity;

import java.util.Map;

public class a_2 {

    private static final a_2 INSTANCE = new a_2();

    private b_2 listener;

    public static a_2 a() {
        return INSTANCE;
    }

    public void a(b_2 listener) {
        this.listener = listener;
    }

    public void a(Activity activity, String bizNo, String merchantId, Map<String, Object> extParams) {
        if (listener != null) {
            listener.onFinish(true, false, 0);
        }
    }
}
