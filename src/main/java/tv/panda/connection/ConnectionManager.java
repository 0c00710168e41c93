/*
 * Gives callers one object for a socket session. It picks the request description for the protocol
 * type, owns the ConnectionClient built from it, and forwards properties, listener, callback and
 * lifecycle calls to that client. close and destroy drop the client, and connect rebuilds it from
 * the kept request and reattaches the stored listener and callback. An unsupported protocol type
 * leaves both request and client null, so calls do nothing and connect reports an error through
 * the listener if one is set.
 */
package tv.panda.connection;

import java.lang.ref.WeakReference;

import tv.panda.PandaSocket.panda.PandaDispatchFeature;
import tv.panda.Wukong.protocol.WukongFeature;
import tv.panda.appinfo.request.BaseRequest;
import tv.panda.socket.callback.ErrorInfo;
import tv.panda.socket.callback.StateListener;

/**
 * 表示一个具体的连接请求
 * 协议类型 160 为panda协议，176 为wukong协议
 */
public class ConnectionManager {

    private ConnectionClient client = null;
    private BaseRequest protocol = null;
    private StateListener listener = null;
    private WeakReference<StateListener> listenerRef;
    private PacketCallback callback = null;

    private int protocolType = 0;

    public ConnectionManager(int protocolType) {
        if (protocolType == 160) {
            this.protocolType = protocolType;
            protocol = new PandaDispatchFeature();
            client = new ConnectionClient(protocol);
        } else if(protocolType == 176){
            this.protocolType = protocolType;
            protocol = new WukongFeature();
            client = new ConnectionClient(protocol);
        }
    }

    /**
     * A non-null customizeProtocol replaces the default request for the matching type; for any
     * other type it is ignored.
     */
    public ConnectionManager(int protocolType, BaseRequest customizeProtocol) {
        if (protocolType == 160) {
            this.protocolType = protocolType;
            if (customizeProtocol != null) {
                protocol = customizeProtocol;
            } else {
                protocol = new PandaDispatchFeature();
            }
            client = new ConnectionClient(protocol);
        } else if(protocolType == 176){
            this.protocolType = protocolType;
            if(customizeProtocol != null){
                protocol = customizeProtocol;
            }else{
                protocol = new WukongFeature();
            }
            client = new ConnectionClient(protocol);
        }
    }

    public void setServer(String server){
        if(client != null)client.setDispatchKey(server);
    }

    /**
     * For a WukongFeature these headers feed the dispatch URL and the bind packet, so they must be
     * set before connect.
     */
    public void setProperty(String key, String val) {
        if (protocol != null) protocol.putHeader(key, val);
    }

    /**
     * Keeps only a weak reference to the caller's listener, so the manager never keeps it alive.
     * The wrapper is built once and forwards onError only while the referent exists, swallowing
     * any exception it throws; a later call just swaps the weak reference.
     */
    public void setListener(final StateListener listener0) {
        if (listener0 != null) {
            listenerRef = new WeakReference<>(listener0);
            if(listener == null){
                listener = new StateListener() {
                    @Override
                    public void onError(ErrorInfo info) {
                        try {
                            if (listenerRef != null && listenerRef.get() != null) {
                                listenerRef.get().onError(info);
                            }
                        }catch (Exception ex){}
                    }
                };
            }
            if (listener != null && client != null) {
                client.setEventSink(listener);
            }
        }
    }

    public void setCallback(PacketCallback cb) {
        callback = cb;
        if (client != null) {
            client.onConnected(cb);
        }
    }

    public boolean isConnected() {
        return client != null ? client.isConnected() : false;
    }

    public boolean sendPacket(Object packet) {
        return client != null ? client.send(packet) : false;
    }

    /**
     * Runs under the manager's lock so it cannot race close, destroy or reconnect over the client
     * field.
     */
    public void connect() {
        synchronized (this) {
            if (client == null && protocol != null) {
                client = new ConnectionClient(protocol);
                if (listener != null) client.setEventSink(listener);
                if (callback != null) client.onConnected(callback);
            }
            if (client != null) {
                client.start(0L);
            } else {
                if (listener != null) {
                    listener.onError(new ErrorInfo(1, -1, "create client obj failed.", null, false));
                }
            }
        }
    }

    /**
     * Adds a dispatch request parameter; for a WukongFeature these extras are appended to the
     * dispatch URL query.
     */
    public void setDispatchProperty(String key, String value){
        if (protocol != null) protocol.putExtra(key, value);
    }

    public void close() {
        synchronized (this) {
            if (client != null) {
                client.stop();
                client = null;
            }
        }
    }

    public void destroy() {
        synchronized (this) {
            if (client != null) {
                client.destroy();
                client = null;
            }
        }
    }

    /**
     * With a live client it requests a fresh dispatch through redispatch(2000L); after close or
     * destroy it falls back to connect, which rebuilds the client.
     */
    public void reconnect() {
        synchronized (this) {
            if (client != null) {
                client.redispatch(2000L);
            } else {
                connect();
            }
        }
    }

    public void resume() {
        if (client != null) {
            client.allowReconnect();
        }
    }

}
