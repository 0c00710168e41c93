/*
 * Bridges connection events to app callbacks by implementing both the packet and state listener
 * interfaces. It forwards start and error events, and hands packets with op 7 to an AgentCallback
 * together with the stored Context. Each callback is held through a WeakReference, so once its
 * referent is collected, or before its setter runs, the matching events are dropped.
 */
package tv.panda.Wukong.wrapper;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.List;

import tv.panda.Wukong.protocol.packet.WKPacket;
import tv.panda.component.agent.AgentCallback;
import tv.panda.component.agent.ConnectionCallback;
import tv.panda.connection.PacketCallback;
import tv.panda.socket.callback.ErrorInfo;
import tv.panda.socket.callback.StateListener;
import tv.panda.util.FileLogger;

public class WKTransListener implements PacketCallback, StateListener {

    private WeakReference<ConnectionCallback> outerListener;
    private WeakReference<AgentCallback> messageHandler;

    private WeakReference<StateListener> connectionListener;
    /**
     * Held strongly; WKWrapper passes the application context here.
     */
    private Context context;


    public WKTransListener(Context context) {
        this.context = context;
    }

    @Override
    public void onStart() {
        if (outerListener != null) {
            ConnectionCallback l = outerListener.get();
            if (l != null)
                l.onConnected();
        }
    }

    @Override
    public void onMessage(Object message, int messageSource) {
    }

    @Override
    public void onError(Throwable throwable) {
        if (outerListener != null) {
            ConnectionCallback l = outerListener.get();
            if (l != null)
                l.onConnectionLost(throwable);
        }
    }

    @Override
    public void onPackets(List<Object> packets) {
        // A missing or collected handler drops the whole batch after logging.
        AgentCallback handler = messageHandler != null ? messageHandler.get() : null;
        if (handler == null) {
            // no client to handle message
            FileLogger.logWithTime("PandaSocket", "WKTransClientListener.onDataReceived | Invalid outer handler");
            return;
        }
        for (Object packet : packets) {
            if (packet instanceof WKPacket) {
                WKPacket p = (WKPacket) packet;
                try {
                    // The body is logged for every WKPacket; an exception from getPacketBody or
                    // toString, such as a null body, is caught and logged as no body.
                    FileLogger.logWithTime("PandaSocket", "WKTransListener.onDataReceived | body >>> " + p.getPacketBody().toString());
                } catch (Exception e) {
                    FileLogger.logWithTime("PandaSocket", "WKTransListener.onDataReceived | no body");
                }
                if (7 == p.op) {
                    // Each handler call is wrapped on its own, so one failing packet does not stop
                    // the rest of the batch.
                    try {
                        handler.handleEvent(context, p);
                    } catch (Exception ex) {
                        FileLogger.logWithTime("PandaSocket", "WKTransClientListener.onDataReceived | handle exception > " + ex.toString());
                    }
                }
            }
        }
    }


    @Override
    public void onError(ErrorInfo errorInfo) {
        if (connectionListener != null) {
            StateListener listener = connectionListener.get();
            if (listener != null) {
                listener.onError(errorInfo);
            }
        }
    }

    public void setStateListener(StateListener stateListener) {
        // Each setter replaces the earlier reference, so only the latest listener receives events.
        this.connectionListener = new WeakReference<>(stateListener);
    }

    public void setAgentCallback(AgentCallback handler) {
        messageHandler = new WeakReference<>(handler);
    }

    public void setConnectionListener(ConnectionCallback l) {
        outerListener = new WeakReference<>(l);
    }
}
