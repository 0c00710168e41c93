package tv.panda.videoliveplatform.api;

import tv.panda.videoliveplatform.callback.SocketCallback;

/**
 * A room's socket client as the xingyan glue uses it; PandaSocketService is one.
 */
public interface PsClient {
    void setRid(String rid);

    void setToken(String token);

    void putParam(String key, String value);

    void registerCallback(int roomType, SocketCallback callback);

    void send(Object packet);

    void close();
}
