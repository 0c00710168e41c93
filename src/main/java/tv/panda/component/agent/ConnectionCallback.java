package tv.panda.component.agent;

/**
 * socket连接事件的接口。当 Socket 连接发生变化时，会回调对应方法。
 */
public interface ConnectionCallback {

    /**
     * 连接建立时的回调
     */
    public void onConnected();

    /**
     * 连接丢失时的回调
     *
     * @param cause 连接丢失的异常原因。可能为null。
     */
    public void onConnectionLost(Throwable cause);

}
