/*
 * Receives connection state changes, mirrors them into the static connected flag, informs an
 * optional weakly held listener, and forwards each event to NoticeManager so that registered
 * WkMessageListeners hear it on the main thread.
 */
package com.pridatra.videoliveplatform.wukong.message;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import com.pridatra.videoliveplatform.wukong.manager.NoticeManager;

import tv.panda.component.callback.ConnectionStateCallback;

public class ConnectionCallback implements ConnectionStateCallback {

    public static AtomicBoolean connected = new AtomicBoolean(false);

    static WeakReference<ConnectionListener> listenerRef;

    public interface ConnectionListener {
        void onConnected();
        void onDisconnected();
    }


    @Override
    public void onConnected() {
        // The field is read once into a local so a concurrent change cannot slip between the null
        // check and get(); a collected listener is simply skipped.
        WeakReference<ConnectionListener> ref = listenerRef;
        ConnectionListener listener = ref != null ? ref.get() : null;
        if (listener != null) {
            listener.onConnected();
        }
        connected.set(true);
        NoticeManager.getInstance().notifyConnected();
    }

    @Override
    public void onConnectionLost(Throwable cause) {
        WeakReference<ConnectionListener> ref = listenerRef;
        ConnectionListener listener = ref != null ? ref.get() : null;
        if (listener != null) {
            listener.onDisconnected();
        }
        connected.set(false);
        NoticeManager.getInstance().notifyConnectionLost();
    }

}
