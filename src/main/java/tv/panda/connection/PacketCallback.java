/*
 * Lets the connection layer hand a start notice, decoded packets, messages and errors back to its
 * user.
 */
package tv.panda.connection;

import java.util.List;

public interface PacketCallback {

    void onStart();

    /**
     * 返回包解析处理结果
     */
    void onPackets(List<Object> packets);

    /**
     * 返回消息处理结果
     */
    void onMessage(Object msg, int what);


    /**
     * 返回错误结果
     */
    void onError(Throwable e);
}
