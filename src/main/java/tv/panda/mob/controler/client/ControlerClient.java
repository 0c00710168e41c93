/*
 * Public entry point: a lazily created singleton owning one CmdControler backed by
 * XAndroidClientConnector. It exposes chained scan, connect, cmd, disconnect and close calls and
 * passes controller events out to the registered ConnectListener objects. The listener list is
 * copy-on-write, so a listener may add or remove listeners while being called. The UDP listening
 * callbacks are received but do nothing.
 */
package tv.panda.mob.controler.client;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.panda.mob.controler.base.model.ConnectionModel;
import tv.panda.mob.controler.base.model.EventType;

/**
 * 对外接口，用于连接服务端发送指令
 */
public class ControlerClient {

    public static final String TAG            = "ControlerClient";
    /**
     * Matches the port ClientConnector binds for both its listener and connectByUdp.
     */
    public static final int    LOCAL_UDP_PORT = 45265;

    private static ControlerClient sClient;
    private AbsControler mControler;
    private List<ConnectListener> mListeners = new CopyOnWriteArrayList<>();

    private ControlerClient() {
        mControler = new CmdControler(this, new XAndroidClientConnector());
    }

    /**
     * Built on first call under the class lock, and later calls return the same instance.
     */
    public static ControlerClient getInstance() {
        if (sClient == null) {
            synchronized (ControlerClient.class) {
                if (sClient == null) {
                    sClient = new ControlerClient();
                }
            }
        }
        return sClient;
    }

    public static void clearInstance() {
        // Throws NullPointerException if no instance exists; afterwards getInstance builds a fresh
        // controller and connector.
        sClient.close();
        sClient = null;
    }

    public ControlerClient addConnectListener(ConnectListener listener) {
        mListeners.add(listener);
        return this;
    }

    public ControlerClient removeConnectListener(ConnectListener listener) {
        mListeners.remove(listener);
        return this;
    }

    /**
     * 默认发现ip 端口24562
     */
    public ControlerClient scan() {

        // 24562 is the remote port the discovery broadcast is sent to, not the local one.
        scan(24562);
        return this;
    }

    public ControlerClient scan(int port) {
        mControler.scan(port);
        return this;
    }


    public ControlerClient connect(ConnectionModel model) {
        mControler.connect(model);
        return this;
    }

    public ControlerClient disconnect() {
        mControler.disconnect();
        return this;
    }


    public ControlerClient close() {
        mControler.close();
        // Also removes every listener, so callers must add them again after close.
        mListeners.clear();
        return this;
    }

    public ControlerClient cmd(EventType event) {
        mControler.cmd(event);
        return this;
    }

    /**
     * 获取所有有效服务端
     */
    public List<ConnectionModel> getValuableServer() {
        return mControler.getValuableConnectionModels();
    }

    public boolean isConnected() {
        // True whenever the connector reports a recorded model, which ClientConnector sets before
        // the TCP socket finishes connecting.
        return mControler.getConnectedModel()!=null;
    }
    public ConnectionModel getConnectedModle(){
        return mControler.getConnectedModel();
    }

    /**
     * Synchronized so callbacks arriving from different threads are delivered to listeners one at
     * a time.
     */
    synchronized void onSocketConnected(ConnectionModel model) {
        for (ConnectListener listener : mListeners) {
            listener.connectSucceed(model);
        }
    }

    synchronized void onSocketClosed(ConnectionModel model) {
        for (ConnectListener listener : mListeners) {
            listener.connectionClosed(model);
        }
    }

    synchronized void onServerScanned(ConnectionModel data) {
        for (ConnectListener listener : mListeners) {
            listener.serverScanned(data);
        }
    }

    void onUdpStopListen() {

    }

    void onUdpListening() {

    }

    /**
     * Unlike the other callbacks this one is not synchronized; the model may be null if nothing is
     * connected.
     */
    void onVerifyError(ConnectionModel model) {
        for (ConnectListener listener : mListeners) {
            listener.verifyError(model);
        }
    }


}
