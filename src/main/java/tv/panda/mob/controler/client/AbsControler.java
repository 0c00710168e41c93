/*
 * Sits between ControlerClient and an IClientConnector. It registers itself as the connector's
 * listener, passes scan, connect, disconnect and close through, and turns each EventType into a
 * command string via the subclass's createCmd. That string is sent to the connected model as a
 * Message of type 1 for TCP or 2 for UDP. Every incoming packet is parsed as a JSON
 * ConnectionModel, and valid ones are kept in mModels and reported to the client as scanned
 * servers. Connection callbacks go to the client unchanged, and scan clears the kept list so it
 * reflects only the latest scan.
 */
package tv.panda.mob.controler.client;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.panda.mob.controler.base.model.ConnectionModel;
import tv.panda.mob.controler.base.model.EventType;
import tv.panda.mob.controler.base.model.Message;
import tv.panda.mob.controler.base.utils.PandaLog;

abstract class AbsControler implements IClientConnector.ConnectorListener {
    private static final String TAG = "AbsControler";
    protected IClientConnector mConnector;
    /**
     * Copy-on-write because connector callbacks may add to it while callers iterate the list
     * returned by getValuableConnectionModels.
     */
    protected List<ConnectionModel> mModels = new CopyOnWriteArrayList<>();
    protected ControlerClient mClient;

    protected AbsControler(ControlerClient client, IClientConnector connector) {
        mClient = client;
        mConnector = connector;
        // Registers this instance so the connector's packet and connection callbacks reach it.
        mConnector.setup(this);
    }

    public void scan(int port) {
        mModels.clear();
        mConnector.scan(port);
    }

    public void connect(ConnectionModel model) {
        // A null socket type throws NullPointerException here; any other type connects by that
        // transport.
        switch (model.getSocketType()) {
            case TCP:
                mConnector.connectByTcp(model);
                break;
            case UDP:
                mConnector.connectByUdp(model);
                break;
            default:
        }
    }

    public void disconnect() {
        mConnector.disconnect();
    }

    public void close() {
        mConnector.stopListen();
        mModels.clear();
    }

    /**
     * 构建cmd指令（具体实现类）
     */
    protected abstract String createCmd(EventType event);

    /**
     * 基础指令
     */
    public void cmd(EventType event) {
        // Nothing is sent without an event and a connected model; the check only logs.
        if (event == null||mConnector.getConnectedModel()==null) {
            PandaLog.d(TAG, "还没选择连接");
            return;
        } else {
            String cmd = createCmd(event);
            if (cmd == null) {
                PandaLog.d(TAG, "cmd构建失败");
                return;
            }
            PandaLog.i(TAG, "cmd:" + cmd);
            ConnectionModel key = mConnector.getConnectedModel();
            switch (key.getSocketType()) {
                case TCP:
                    // Type 1 makes the connector prepend a length header and send over TCP, while
                    // type 2 is sent raw over UDP; the command is encoded with the platform
                    // default charset.
                    mConnector.sendMessage(new Message(key.getIP(), key.getPort(), 1, cmd.getBytes()));
                    break;
                case UDP:
                    mConnector.sendMessage(new Message(key.getIP(), key.getPort(), 2, cmd.getBytes()));
                    break;
                default:
            }

        }
    }


    /**
     * 接收返回数据
     */
    @Override
    public void onPackage(Message message) {
        Log.i(TAG, "onPackage " + new String(message.getData(), 0, message.getLength()));
        // No duplicate check is made, so a server that replies twice is added and reported twice.
        ConnectionModel data = getConnectionModel(message);
        if (data != null) {
            mModels.add(data);
            mClient.onServerScanned(data);
        }
    }

    @Override
    public void onSocketConnected(ConnectionModel model) {
        mClient.onSocketConnected(model);
    }

    @Override
    public void onSocketClosed(ConnectionModel model) {
        mClient.onSocketClosed(model);
    }


    @Override
    public void onUdpStopListen() {
        mClient.onUdpStopListen();
    }

    @Override
    public void onUdpListening() {
        mClient.onUdpListening();
    }

    public List<ConnectionModel> getValuableConnectionModels() {
        return mModels;
    }

    public ConnectionModel getConnectedModel() {
        return mConnector.getConnectedModel();
    }

    private ConnectionModel getConnectionModel(Message message) {
        ConnectionModel data = null;

        Gson gson = new Gson();
        try {
            // Malformed text throws JsonParseException or its subclass JsonSyntaxException, and
            // either way the packet is ignored.
            data = gson.fromJson(new String(message.getData(), 0, message.getLength()), ConnectionModel.class);
        } catch (JsonParseException e) {
            return null;
        }
        if (data == null) {
            data = null;
        } else {
            if (data.getIP() == null) {//未携带IP时使用发送方地址
                data.setIP(message.getIp());
            }
            // A missing port deserializes as 0, so such replies, including non-scan responses
            // without a port, are dropped.
            if (data.getPort() == 0) {
                data = null;
            }
        }
        return data;
    }
}
