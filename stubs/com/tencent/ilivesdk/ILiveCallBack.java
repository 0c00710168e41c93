package com.tencent.ilivesdk;

/**
 * Stand-in for the result callback of Tencent's iLive SDK (interactive video rooms), which no
 * registry serves.
 */
public interface ILiveCallBack<T> {

    void onSuccess(T data);

    void onError(String module, int errCode, String errMsg);
}
