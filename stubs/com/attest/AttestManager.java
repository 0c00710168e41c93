/*
 * Stand-in for the identity-attestation SDK (com.attest), which no registry serves. Identity
 * checks are a sign-in service that is not rebuilt here: a certification always ends as
 * cancelled and not passed (error code -1), reported to the listener on the main thread.
 */
package com.attest;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class AttestManager {

    private static final AttestManager INSTANCE = new AttestManager();
    private AttestCallback listener;

    public static AttestManager getInstance() {
        return INSTANCE;
    }

    public void setListener(AttestCallback listener) {
        this.listener = listener;
    }

    public void startCertification(Activity activity, String token, String merchantId, Map<String, Object> extParams) {
        final AttestCallback callback = listener;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onFinish(true, false, -1);
                }
            });
        }
    }
}
