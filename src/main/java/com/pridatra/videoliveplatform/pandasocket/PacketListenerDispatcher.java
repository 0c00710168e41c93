/*
 * Implements the socket component's PacketHandler and relays each packet, with its context, to
 * every live handler in EventListenerHub's packet list. Those handlers are the callback package's
 * PacketHandler type, a different interface with the same name.
 */
package com.pridatra.videoliveplatform.pandasocket;

import android.content.Context;

import rx.functions.Func1;

import tv.panda.PandaSocket.panda.packet.Packet;
import tv.panda.component.ps.PacketHandler;

/**
 * 包监听的管理类
 */

public class PacketListenerDispatcher implements PacketHandler {
    @Override
    public void handlePacket(final Context context, final Packet pkt) {
        // An exception from any handler is caught and printed here. This also ends the loop, so
        // handlers after the failing one do not get that packet.
        try {
            WeakListenerList<tv.panda.videoliveplatform.callback.PacketHandler> packetListeners = EventListenerHub.getInstance().getPacketListeners();
            packetListeners.forEachListener(new Func1<tv.panda.videoliveplatform.callback.PacketHandler, Void>() {
                @Override
                public Void call(tv.panda.videoliveplatform.callback.PacketHandler packetHandler) {
                    return dispatchPacket(packetHandler);
                }

                public Void dispatchPacket(tv.panda.videoliveplatform.callback.PacketHandler packetHandler) {
                    packetHandler.handlePacket(context, pkt);
                    return null;
                }
            });
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }
}
