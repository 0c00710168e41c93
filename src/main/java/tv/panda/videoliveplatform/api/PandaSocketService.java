/*
 * A room socket client. The methods inherited from PsClient are defaults that forward to this
 * interface's own calls.
 */
package tv.panda.videoliveplatform.api;

import tv.panda.videoliveplatform.callback.ConnectionListener;

public interface PandaSocketService extends PsClient {
    void connect(int roomId, ConnectionListener listener);

    void disconnect();

    void joinRoom(String roomId);

    void leaveRoom(String roomId);

    void sendMessage(String msgType, String msgContent);

    boolean sendPacket(Object packet);

    // The same client as the room controllers use it.

    void setToken(String token);

    void setParam(String key, String value);

    @Override
    default void setRid(String rid) {
        // Setting the room id joins that room at once.
        joinRoom(rid);
    }

    default void setTicket(String ticket) {
        setToken(ticket);
    }

    @Override
    default void putParam(String key, String value) {
        setParam(key, value);
    }

    @Override
    default void registerCallback(int roomType, tv.panda.videoliveplatform.callback.SocketCallback callback) {
        // roomType becomes connect's roomId. The SocketCallback is passed where a
        // ConnectionListener is expected, which compiles only because it is assignable to one.
        connect(roomType, callback);
    }

    @Override
    default void send(Object packet) {
        // The success flag returned by sendPacket is discarded.
        sendPacket(packet);
    }

    @Override
    default void close() {
        disconnect();
    }
}
