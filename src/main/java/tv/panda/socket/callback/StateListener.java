package tv.panda.socket.callback;

/**
 * 状态监听回调接口
 */
public interface StateListener {

    /**
     * 通讯错误
     *
     * @param error 错误信息
     */
    void onError(ErrorInfo error);
}
