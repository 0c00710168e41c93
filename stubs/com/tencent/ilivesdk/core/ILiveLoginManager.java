package com.tencent.ilivesdk.core;

import com.tencent.ilivesdk.ILiveCallBack;

/**
 * Stand-in for the sign-in of Tencent's iLive SDK, which no registry serves. There is no video
 * cloud here: a sign-in with an identifier and a signature is kept on the device and succeeds;
 * an empty one fails.
 */
public class ILiveLoginManager {

    private static final ILiveLoginManager INSTANCE = new ILiveLoginManager();

    private String identifier;

    public static ILiveLoginManager getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return identifier != null;
    }

    public String getMyUserId() {
        return identifier;
    }

    public void login(String identifier, String userSig, ILiveCallBack<Object> callBack) {
        if (identifier == null || identifier.isEmpty() || userSig == null || userSig.isEmpty()) {
            if (callBack != null) {
                callBack.onError("ILiveLogin", 1, "no identifier or signature");
            }
            return;
        }
        this.identifier = identifier;
        if (callBack != null) {
            callBack.onSuccess(null);
        }
    }

    public void logout() {
        identifier = null;
    }
}
