package tv.panda.venice.listener;

/**
 * Code 0 comes straight from setErrorListener. Other codes come from the service, on the main
 * thread.
 */
public interface ErrorListener {

    /**
     * 播放错误回调
     *
     * @param errorCode 错误码。0：非wifi
     */
    void onError(int errorCode);

}
