package tv.panda.videoliveplatform.callback;

import tv.panda.videoliveplatform.model.wk.WKPacketHandler;
import tv.panda.videoliveplatform.model.wk.WukongMessage;

/**
 * Added through WkMessageService.addListener; each listener also supplies its own packet handler.
 */
public interface WkMessageListener {
    void onConnected();

    void onDisconnected();

    default void onConnectionLost() {
        onDisconnected();
    }

    void onMessage(WukongMessage args);

    WKPacketHandler getPacketHandler();
}
