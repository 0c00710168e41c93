/*
 * Callbacks for an ad's click, completion, event, load and error, each receiving the AD involved
 * and, for the last three, an int code.
 */
package com.tencent.xadlibrary;

public interface ADListener {
    public static final int CONTAINER_ERROR = 10004;
    /**
     * CT_TIMEOUT and EV_DOWNLOAD are both 0, so read a code by the callback that delivered it.
     */
    public static final int CT_TIMEOUT = 0;
    public static final int CT_USER_CLOSE = 1;
    public static final int EV_DOWNLOAD = 0;
    public static final int INIT_ERROR = 10001;
    public static final int INTERNAL_ERROR = 10002;
    public static final int NETWORK_ERROR = 10003;
    public static final int SERVER_ERROR = 10006;
    public static final int TIMEOUT_ERROR = 10005;

    void onAdClicked(AD ad);

    void onAdCompleted(AD ad, int completeType);

    void onAdEvent(AD ad, int event);

    void onAdLoaded(AD ad);

    void onError(AD ad, int errorCode);
}
