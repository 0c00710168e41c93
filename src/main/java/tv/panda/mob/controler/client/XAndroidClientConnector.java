/*
 * Client-side transport that discovers a controller by UDP broadcast and then talks to it over TCP
 * or UDP, passing received packets to a single ConnectorListener. scan binds a local UDP socket if
 * needed and broadcasts a probe. The caller then picks a target with connectByTcp or connectByUdp,
 * which stores it in mConnectedModel. sendMessage reads that model to frame and route outgoing
 * data. The socket library's callbacks (onConnected, onDisconnected, onReceive, onStarted,
 * onStoped) update the model and the listening flag and notify the listener, so setup should be
 * called first or those notifications are dropped.
 */
package tv.panda.mob.controler.client;

import com.blanke.xsocket.tcp.client.TcpConnConfig;
import com.blanke.xsocket.tcp.client.XTcpClient;
import com.blanke.xsocket.tcp.client.bean.TargetInfo;
import com.blanke.xsocket.tcp.client.bean.TcpMsg;
import com.blanke.xsocket.tcp.client.listener.TcpClientListener;
import com.blanke.xsocket.udp.client.UdpClientConfig;
import com.blanke.xsocket.udp.client.XUdp;
import com.blanke.xsocket.udp.client.bean.UdpMsg;
import com.blanke.xsocket.udp.client.listener.UdpClientListener;

import tv.panda.mob.controler.base.MyVariableLenStickPackageHelper;
import tv.panda.mob.controler.base.XMBuilder;
import tv.panda.mob.controler.base.model.ConnectionModel;
import tv.panda.mob.controler.base.model.Message;
import tv.panda.mob.controler.base.utils.MathUtil;
import tv.panda.mob.controler.base.utils.PandaLog;

class XAndroidClientConnector implements TcpClientListener, UdpClientListener,
        IClientConnector {

    public static final String TAG = "XAndroidClientConnector";
    private XUdp mUDPSocket;
    private XTcpClient mTCPSocket;
    private ConnectorListener mListener;
    private ConnectionModel mConnectedModel;
    /**
     * Set true only by the onStarted callback and false by onStoped or stopListen, so it shows
     * whether the UDP server has actually started, not merely whether listen was called.
     */
    private volatile boolean isListening;

    @Override
    public void setup(ConnectorListener l) {
        this.mListener = l;
    }

    @Override
    public void scan(int targetUDP) {
        // Binds the local UDP socket on port 45265 before broadcasting, because sendUdpPackage
        // sends through mUDPSocket; if listening is already on, the existing socket and port are
        // reused.
        if (!isListening)
            listen(45265);
        // Targets the limited broadcast address so every host on the local segment receiving on
        // targetUDP gets the probe text; CmdConsumer on the server side answers exactly this text
        // with its location JSON.
        sendUdpPackage(new ConnectionModel("255.255.255.255", targetUDP),
                XMBuilder.BROADCAST_VERIFY
                        .getBytes());
    }

    @Override
    public void listen(int cUDP) {
        // isListening only turns true in onStarted, so this guard skips creating a new socket once
        // the server has reported it started.
        if (!isListening) {
            mUDPSocket = XUdp.getUdpClient();
            mUDPSocket.config(new UdpClientConfig.Builder()
                    .setLocalPort(cUDP)
                    .create());
            mUDPSocket.addUdpClientListener(XAndroidClientConnector.this);
            mUDPSocket.startUdpServer();
        }

    }

    @Override
    public void stopListen() {
        if (mUDPSocket != null) {
            mUDPSocket.removeUdpClientListener(XAndroidClientConnector.this);
            mUDPSocket.stopUdpServer();
        }
        isListening = false;
        mUDPSocket = null;
        // Stopping the listen also tears down any TCP link and forgets the connected target.
        disconnect();
    }

    @Override
    public void disconnect() {
        if (mTCPSocket != null) {
            mTCPSocket.disconnect();
            mTCPSocket.removeTcpClientListener(XAndroidClientConnector.this);
        }
        mTCPSocket = null;
        mConnectedModel = null;
    }

    @Override
    public void connectByTcp(ConnectionModel connection) {
        if (connection == null)
            throw new NullPointerException("connection can not be null");

        mConnectedModel = connection;
        mTCPSocket = XTcpClient.getTcpClient(
                new TargetInfo(mConnectedModel.getIP(), mConnectedModel.getPort()),
                new TcpConnConfig.Builder().setStickPackageHelper(new MyVariableLenStickPackageHelper()).create())
        ;

        // getTcpClient can return a client already connected to this target; in that case no
        // listener is added and the connection is reported at once instead of waiting for
        // onConnected.
        if (mTCPSocket.isConnected()) {
            if (mListener != null)
                mListener.onSocketConnected(connection);
        } else {
            mTCPSocket.addTcpClientListener(XAndroidClientConnector.this);
            mTCPSocket.connect();
        }
    }

    @Override
    public void connectByUdp(ConnectionModel connection) {
        // UDP needs no handshake, so choosing a UDP target only records it; later type-2 sends go
        // to this model's address.
        mConnectedModel = connection;
    }

    @Override
    public void sendMessage(Message msg) {

        // Type 1 is TCP: the payload is framed as a length prefix from MathUtil.intToBytes
        // followed by exactly getLength() data bytes, so a length-10 message with an n-byte prefix
        // becomes n + 10 bytes; anything in getData() past getLength() is not sent.
        if (msg.getType() == 1) {
            byte[] byteLen = MathUtil.intToBytes(msg.getLength());
            //拼一个新数组：长度前缀 + 数据
            byte[] sendByte = new byte[byteLen.length + msg.getLength()];
            System.arraycopy(byteLen, 0, sendByte, 0, byteLen.length);
            System.arraycopy(msg.getData(), 0, sendByte, byteLen.length, msg.getLength());
            sendTcpMessage(sendByte);
        }
        // Type 2 is UDP: the first getLength() bytes are sent unframed to mConnectedModel; any
        // other type sends nothing.
        if (msg.getType() == 2) {
            byte[] sendByte = new byte[msg.getLength()];
            System.arraycopy(msg.getData(), 0, sendByte, 0, msg.getLength());
            sendUdpPackage(sendByte);
        }
    }

    private void sendTcpMessage(byte[] msg) {
        mTCPSocket.sendMsg(msg);
        PandaLog.i(TAG, "tcp:" + new String(msg));
    }

    private void sendUdpPackage(ConnectionModel receiver, byte[] msg) {
        // With no target, for example before connectByUdp or after disconnect, the package is
        // silently dropped.
        if (receiver != null) {
            mUDPSocket.sendMsg(new UdpMsg(msg, new TargetInfo(receiver.getIP(), receiver.getPort()),
                    TcpMsg.MsgType.Send));
            PandaLog.i(TAG, receiver.getIP() + ":" + receiver.getPort() + ":" + new String(msg));
        }
    }

    private void sendUdpPackage(byte[] msg) {
        sendUdpPackage(this.mConnectedModel, msg);
    }

    @Override
    public ConnectionModel getConnectedModel() {
        return mConnectedModel;
    }

    @Override
    public void onConnected(XTcpClient xTcpClient) {
        PandaLog.d(TAG, "tcp connected");
        @SuppressWarnings("all")
        ConnectionModel conn = this.mConnectedModel;
        // The callback only counts for the client matching the current target's IP, port and TCP
        // type; any other client is disconnected, such as one left from an earlier target after
        // connectByTcp switched or disconnect cleared the model.
        if (conn != null
                && xTcpClient.getTargetInfo().getIp().equals(
                conn.getIP())
                && xTcpClient.getTargetInfo().getPort() == conn
                .getPort()
                && conn.getSocketType() == ConnectionModel.SOCKETTYPE.TCP) {
            if (mListener != null)
                mListener.onSocketConnected(conn);
        } else
            xTcpClient.disconnect();
    }

    @Override
    public void onSended(XTcpClient xTcpClient, TcpMsg tcpMsg) {
        PandaLog.d(TAG, "tcp onSended " + new String(tcpMsg.getSourceDataBytes()));
    }


    @Override
    public void onDisconnected(XTcpClient xTcpClient, String s, Exception e) {
        PandaLog.d(TAG, "tcp onDisconnected");
        @SuppressWarnings("all")
        ConnectionModel conn = this.mConnectedModel;
        if (conn != null
                && xTcpClient.getTargetInfo().getIp().equals(
                conn.getIP())
                && xTcpClient.getTargetInfo().getPort() == conn
                .getPort()
                && conn.getSocketType() == ConnectionModel.SOCKETTYPE.TCP) {
            if (mListener != null)
                mListener.onSocketClosed(conn);
            // Clearing the model only for the matching client keeps a late close of an old
            // connection from wiping a newer target.
            mConnectedModel = null;
        }
    }

    @Override
    public void onReceive(XTcpClient xTcpClient, TcpMsg tcpMsg) {

        PandaLog.d(TAG, "tcp onReceive " + new String(tcpMsg.getSourceDataBytes()));
        if (mListener != null) {
            // Type code 1 marks TCP data, the same code sendMessage and CmdConsumer use for TCP.
            mListener.onPackage(new Message(xTcpClient.getTargetInfo().getIp(),
                    xTcpClient.getTargetInfo().getPort(),
                    1,
                    tcpMsg.getSourceDataBytes()));
        }
    }

    @Override
    public void onValidationFail(XTcpClient xTcpClient, TcpMsg tcpMsg) {
        PandaLog.d(TAG, "tcp onValidationFail");
    }


    @Override
    public void onStarted(XUdp xUdp) {
        PandaLog.d(TAG, "udp onStarted");
        isListening = true;
        if (this.mListener != null) {
            this.mListener.onUdpListening();
        }
    }

    @Override
    public void onStoped(XUdp xUdp) {
        PandaLog.d(TAG, "udp onStoped");
        isListening = false;
        if (this.mListener != null) {
            this.mListener.onUdpStopListen();
        }
    }

    @Override
    public void onSended(XUdp xUdp, UdpMsg udpMsg) {
        PandaLog.d(TAG, "udp onSended " + new String(udpMsg.getSourceDataBytes()));
    }

    @Override
    public void onReceive(XUdp xUdp, UdpMsg udpMsg) {
        PandaLog.d(TAG, "udp onReceive " + new String(udpMsg.getSourceDataBytes()));

        if (mListener != null) {
            // Type code 2 marks UDP; the datagram's sender address becomes the message address.
            mListener.onPackage(
                    new Message(
                            udpMsg.getTarget().getIp(),
                            udpMsg.getTarget().getPort(),
                            2,
                            udpMsg.getSourceDataBytes()));
        }
    }

    @Override
    public void onError(XUdp xUdp, String s, Exception e) {
        PandaLog.d(TAG, "udp onError " + s);
    }
}
