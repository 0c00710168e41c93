/*
 * Accepts packet handlers one at a time through register.
 */
package tv.panda.videoliveplatform.api;

import tv.panda.videoliveplatform.callback.PacketHandler;

public interface SocketPacketRegistry {
    void register(PacketHandler handler);
}
