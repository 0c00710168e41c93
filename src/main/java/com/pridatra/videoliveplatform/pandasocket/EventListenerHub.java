/*
 * Shared holder for two weak listener lists: TaskCallbacks for connection changes, read by
 * ConnectionStateHandler, and PacketHandlers for incoming packets, read by
 * PacketListenerDispatcher.
 */
package com.pridatra.videoliveplatform.pandasocket;

import tv.panda.videoliveplatform.callback.PacketHandler;
import tv.panda.videoliveplatform.callback.TaskCallback;

public class EventListenerHub {

    private static EventListenerHub instance = null;
    private WeakListenerList<TaskCallback> connectionListeners;
    private WeakListenerList<PacketHandler> packetListeners;

    public EventListenerHub() {
        this.connectionListeners = new WeakListenerList<TaskCallback>();
        this.packetListeners = new WeakListenerList<PacketHandler>();
    }

    public static EventListenerHub getInstance() {
        // The instance is created on the first call. The constructor is public, so other instances
        // with their own lists can also exist.
        if (instance == null) {
            instance = new EventListenerHub();
        }
        return instance;
    }

    public WeakListenerList<TaskCallback> getConnectionListeners() {
        return this.connectionListeners;
    }

    public WeakListenerList<PacketHandler> getPacketListeners() {
        return this.packetListeners;
    }

}
