/*
 * Registers each packet handler it receives by appending it to the packet listener list held by
 * the single shared EventListenerHub instance.
 */
package com.pridatra.videoliveplatform.pandasocket.listeners;

import com.pridatra.videoliveplatform.pandasocket.EventListenerHub;

import tv.panda.videoliveplatform.api.SocketPacketRegistry;
import tv.panda.videoliveplatform.callback.PacketHandler;

public class MessageListenerRegistrar implements SocketPacketRegistry {
    @Override
    public void register(PacketHandler handler) {
        EventListenerHub.getInstance().getPacketListeners().add(handler);
    }
}
