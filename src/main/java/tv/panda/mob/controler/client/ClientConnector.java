package tv.panda.mob.controler.client;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import tv.panda.mob.controler.base.XMBuilder;
import tv.panda.mob.controler.base.model.ConnectionModel;
import tv.panda.mob.controler.base.model.Message;
import tv.panda.mob.controler.base.utils.MathUtil;
import tv.panda.mob.controler.base.utils.PandaLog;

/**
 * 目前实现是Tcp/UDP 都仅支持单连接，IP和port决定单Tcp连接
 * 但是UDP可以只通过端口监听接收udp包
 * 同时发送不须连接
 */
class ClientConnector implements IClientConnector {
    public static final String TAG = "ClientConnector";
    /**
     * Shared by all instances: 3 core threads, up to 10, and a queue of 10 tasks. With the default
     * abort policy, execute throws RejectedExecutionException once all are full, and a running
     * listen loop holds one thread for as long as it runs.
     */
    private static ThreadPoolExecutor sExecutor = new ThreadPoolExecutor(3, 10, 1, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(10));

    /**
     * Volatile because the listen task writes it on a pool thread while callers read it on their
     * own.
     */
    private volatile boolean       isListening;          // 是否开启udp端口监听
    private          DatagramSocket mUDPSocket;           // udp数据报socket
    private          ConnectorListener mListener;         //状态监听
    private          Socket mSocket;                      //tcp socket
    private          ConnectionModel mConnectedModel;


    @Override
    public void setup(ConnectorListener listener) {
        mListener = listener;
    }

    @Override
    public void scan(int port) {
        if (!isListening) {
            // The broadcast goes out from this same socket, so replies come back to port 45265,
            // where the loop is reading. If opening it fails, mUDPSocket stays null and the
            // broadcast task sends nothing.
            listen(45265);
        }
        sendUdpPackage(new ConnectionModel("255.255.255.255", port), XMBuilder.BROADCAST_VERIFY.getBytes());

    }

    @Override
    public void listen(final int udpPort) {
        if (isListening) {
            return;
        }
        // An existing socket, for example one opened by connectByUdp, is reused, and udpPort is
        // then ignored.
        if (mUDPSocket == null) {
            isListening = false;
            try {
                mUDPSocket = new DatagramSocket(udpPort);
            } catch (SocketException e) {
                e.printStackTrace();
                PandaLog.e(TAG, "开启UDP端口失败" + e.getMessage());
                return;
            }
        }

        sExecutor.execute(new Runnable() {

            @Override
            public void run() {

                // A local copy keeps the loop working on one socket even if stopListen nulls the
                // field; closing it makes receive throw and ends the loop.
                DatagramSocket ds = mUDPSocket;
                if (ds != null) {
                    isListening = true;
                } else {
                    isListening = false;
                    return;
                }
                while (isListening && !ds.isClosed()) {
                    try {
                        //创建一个byte类型的数组，用于存放一个udp包
                        byte[] bytes = new byte[1024];
                        // A new buffer each pass keeps the Message already handed to the listener
                        // from being overwritten, and datagrams longer than 1024 bytes are cut to
                        // 1024.
                        DatagramPacket packet = new DatagramPacket(bytes, bytes.length);
                        ds.receive(packet);
                        if (mListener != null) {
                            //获取发送这个udp包的ip地址和端口
                            String ip = packet.getAddress().getHostAddress();
                            int port = packet.getPort();
                            int length = packet.getLength();
                            byte[] data = packet.getData();
                            // Passing length makes only the received bytes count, not the whole
                            // 1024-byte buffer.
                            mListener.onPackage(new Message(ip, port, 2, data, length));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        PandaLog.e(TAG, "接收异常" + e.getMessage());
                        // Any receive error, including the one closing the socket causes, ends
                        // this task.
                        return;
                    }
                }

            }
        });


    }

    @Override
    public void stopListen() {
        if (mUDPSocket != null) {
            mUDPSocket.disconnect();
            mUDPSocket.close();
        }
        isListening = false;
        mUDPSocket = null;
        // It also closes TCP and clears mConnectedModel, so after stopListen nothing counts as
        // connected.
        disconnect();
    }

    @Override
    public void disconnect() {
        Socket socket = mSocket;
        if (socket != null && socket.isConnected()) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        // Cleared even when the socket was not connected, so getConnectedModel returns null right
        // after the call.
        mConnectedModel = null;
        mSocket = null;


    }

    @Override
    public void connectByTcp(final ConnectionModel model) {
        if (model == null) {
            throw new NullPointerException("connection can not be null");
        }
        // Set before the async connect, so getConnectedModel reports it, and commands can be
        // built, before the socket is open; sendTcpMessage drops those until connect completes.
        mConnectedModel = model;


        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String IP;
                int port;
                Socket socket;
                // The lock is on this instance, the same lock sendUdpPackage uses; any older
                // socket is closed first, then mConnectedModel is read again because a later
                // connect or a disconnect may have replaced or cleared it.
                synchronized (ClientConnector.this) {//先检查是否连接了其他的server
                    Socket tempSocket = mSocket;

                    if (tempSocket != null && tempSocket.isConnected()) {
                        try {
                            tempSocket.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            PandaLog.e(TAG, "关闭先前的tcp连接异常");
                        }
                        mSocket = null;
                    }
                    if (mConnectedModel == null) {
                        return;
                    }
                    IP = mConnectedModel.getIP();
                    port = mConnectedModel.getPort();

                    // Stored inside the lock so a following connect task or disconnect sees the
                    // new socket.
                    socket = mSocket = new Socket();
                }
                try {
                    // Gives up after 3000 ms; failure or timeout reports onSocketClosed with the
                    // current model.
                    socket.connect(new InetSocketAddress(IP, port), 3000);//连接超时3s
                    // Turning off Nagle's algorithm sends small commands immediately rather than
                    // batching them.
                    socket.setTcpNoDelay(true);
                    if (mListener != null) {
                        // Passes the field as it stands now, which may differ from the model whose
                        // IP and port were read above.
                        mListener.onSocketConnected(mConnectedModel);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (mListener != null) {
                        mListener.onSocketClosed(mConnectedModel);
                    }
                }
            }
        });
    }

    @Override
    public void connectByUdp(ConnectionModel model) {
        if (model == null) {
            throw new NullPointerException("connection can not be null");
        }
        mConnectedModel = model;
        // When a UDP socket already exists, for example from scan, it is reused and no connected
        // callback fires.
        if (mUDPSocket == null) {
            try {
                // Binds the same local port as scan's listener.
                mUDPSocket = new DatagramSocket(ControlerClient.LOCAL_UDP_PORT);
                if (mListener != null) {
                    mListener.onSocketConnected(mConnectedModel);
                }
            } catch (SocketException e) {
                e.printStackTrace();
                PandaLog.e(TAG, "开启UDP端口失败" + e.getMessage());
                if (mListener != null) {
                    mListener.onSocketClosed(mConnectedModel);
                }
                return;
            }
        }

    }

    @Override
    public void sendMessage(Message message) {
        if (message.getType() == 1) {
            // Header then payload: a 10-byte command becomes lenByte.length plus 10 bytes.
            byte[] lenByte = MathUtil.intToBytes(message.getLength());
            byte[] data = new byte[lenByte.length + message.getLength()];
            System.arraycopy(lenByte, 0, data, 0, lenByte.length);
            System.arraycopy(message.getData(), 0, data, lenByte.length, message.getLength());
            sendTcpMessage(data);
        }
        // Types other than 1 and 2 are ignored.
        if (message.getType() == 2) {
            byte[] data = new byte[message.getLength()];
            System.arraycopy(message.getData(), 0, data, 0, message.getLength());
            // Sent to mConnectedModel, not to the IP and port stored in the message.
            sendUdpPackage(data);
        }

    }

    private void sendTcpMessage(final byte[] data) {
        // Returns silently when there is no open connection, so a command sent before connect
        // completes is lost.
        if (mSocket == null || !mSocket.isConnected() || data == null) {
            return;
        }
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Checked again on the pool thread because the socket may close between scheduling
                // and running; write errors are only printed, with no callback.
                Socket tempSocket = mSocket;
                if (tempSocket == null || !tempSocket.isConnected()) {
                    return;
                }
                OutputStream os = null;
                try {
                    os = tempSocket.getOutputStream();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    os.write(data);
                    os.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A null key, meaning no connected model, drops the data.
     */
    private void sendUdpPackage(final ConnectionModel key, final byte[] data) {
        if (key == null || key == null || data == null) {
            return;
        }
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DatagramSocket ds;
                // Takes a snapshot under the lock; with no UDP socket nothing is sent.
                synchronized (ClientConnector.this) {
                    DatagramSocket tempSocket = mUDPSocket;
                    if (tempSocket == null) {
                        return;
                    }
                    ds = tempSocket;
                }

                try {
                    DatagramPacket dp = new DatagramPacket(data, data.length, InetAddress.getByName(key.getIP()), key.getPort());
                    ds.send(dp);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Logged even when sending failed; the payload is decoded with the platform
                // default charset.
                PandaLog.i(TAG, key.getIP() + ":" + key.getPort() + ":" + new String(data));
            }
        });
    }

    private void sendUdpPackage(byte[] data) {
        sendUdpPackage(mConnectedModel, data);
    }

    @Override
    public ConnectionModel getConnectedModel() {
        return mConnectedModel;
    }

}
