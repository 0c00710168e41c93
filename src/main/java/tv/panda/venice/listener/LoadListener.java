package tv.panda.venice.listener;

/**
 * Gets the local P2P play URL when the server started, otherwise the original source URL.
 */
public interface LoadListener {

    /**
     * 加载完成回调(p2p或者原始流地址)
     *
     * @param url 加载成功或者失败返回不同的地址
     */
    void onLoaded(String url);

}
