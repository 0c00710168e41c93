/*
 * Receives socket connection callbacks and passes them on in a fixed order: first to the one
 * optional ConnectionStateListener, then to the connected flag, then to every live TaskCallback in
 * EventListenerHub's connection list. On connect each callback gets onSuccess; on a lost
 * connection each gets onFailure with the cause. Both fields are static, so all instances share
 * one listener and one flag, and isConnected reads that flag.
 */
package com.pridatra.videoliveplatform.pandasocket;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.functions.Func1;

import tv.panda.component.agent.ConnectionCallback;
import tv.panda.videoliveplatform.callback.TaskCallback;

/**
 * PandaSocket连接状态监听
 *
 */

public class ConnectionStateHandler implements ConnectionCallback {
    /**
     * Held weakly so this class does not keep the listener alive; once the listener is collected,
     * calls to it are skipped.
     */
    static WeakReference<ConnectionStateListener> listener;
    public static AtomicBoolean connected = new AtomicBoolean(false);


    public interface ConnectionStateListener {
        void onConnection();

        void onDisconnect();
    }

    @Override
    public void onConnected() {
        // Read once into a local, so the null check and the get use the same reference even if
        // setListener replaces the field in the meantime.
        WeakReference<ConnectionStateListener> ref = listener;
        ConnectionStateListener l = ref != null ? ref.get() : null;
        if(l != null){
            l.onConnection();
        }
        // The flag is set after the single listener runs but before the callbacks, so isConnected
        // returns false inside onConnection and true inside onSuccess when both run on one thread.
        connected.set(true);
        WeakListenerList<TaskCallback> connectionListeners = EventListenerHub.getInstance().getConnectionListeners();
        connectionListeners.forEachListener(new Func1<TaskCallback, Void>() {
            @Override
            public Void call(TaskCallback taskCallback) {
                return notifyConnected(taskCallback);
            }

            public Void notifyConnected(TaskCallback taskCallback) {
                taskCallback.onSuccess();
                return null;
            }
        });
    }

    @Override
    public void onConnectionLost(final Throwable th) {
        WeakReference<ConnectionStateListener> ref = listener;
        ConnectionStateListener l = ref != null ? ref.get() : null;
        if (l != null) {
            l.onDisconnect();
        }
        connected.set(false);
        WeakListenerList<TaskCallback> connectionListeners = EventListenerHub.getInstance().getConnectionListeners();
        connectionListeners.forEachListener(new Func1<TaskCallback, Void>() {
            @Override
            public Void call(TaskCallback taskCallback) {
                return notifyDisconnected(taskCallback);
            }

            public Void notifyDisconnected(TaskCallback taskCallback) {
                // Every callback receives the same cause, which the method captures through its
                // final parameter.
                taskCallback.onFailure(th);
                return null;
            }
        });
    }

    /**
     * Only one listener is kept: a non-null argument replaces any earlier listener, and null
     * clears it.
     */
    public static void setListener(ConnectionStateListener connectionStateListener) {
        if (connectionStateListener != null) {
            listener = new WeakReference<ConnectionStateListener>(connectionStateListener);
        } else {
            listener = null;
        }
    }

    public static boolean isConnected() {
        return connected.get();
    }
}
