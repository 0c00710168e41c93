package tv.panda.videoliveplatform.api;

import tv.panda.videoliveplatform.callback.ConnectionListener;

/**
 * connect takes an int room id, while joinRoom and leaveRoom take strings.
 */
public interface PandaSocketService {
    void connect(int roomId, ConnectionListener listener);

    void disconnect();

    void joinRoom(String roomId);

    void leaveRoom(String roomId);

    void sendMessage(String msgType, String msgContent);

    boolean sendPacket(Object packet);
}
