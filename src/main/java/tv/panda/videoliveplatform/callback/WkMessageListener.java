package tv.panda.videoliveplatform.callback;

import tv.panda.videoliveplatform.model.wk.WKPacketHandler;
import tv.panda.videoliveplatform.model.wk.WukongMessage;

/**
 * Added through WkMessageService.addListener; each listener also supplies its own packet handler.
 * Each call has several names (the notice listener's, the pay page's, the room layout's); the
 * dispatcher calls the first, which hands on to the next, so a listener implements any one of them.
 */
public interface WkMessageListener {
    default void onConnected() {
        onRoomShown();
    }

    default void onConnectionLost() {
        onDisconnected();
    }

    default void onDisconnected() {
        onRoomHidden();
    }

    default void onMessage(WukongMessage args) {
        onWkMessage(args);
    }

    /**
     * Null for a listener that takes no notices.
     */
    default WKPacketHandler getPacketHandler() {
        return createPacketHandler();
    }

    // The same calls under the names the room layouts and the pay page implement.

    default WKPacketHandler createPacketHandler() {
        return createPacketFilter();
    }

    default WKPacketHandler createPacketFilter() {
        return null;
    }

    default void onWkMessage(WukongMessage args) {
    }

    default void onRoomShown() {
    }

    default void onRoomHidden() {
    }
}
