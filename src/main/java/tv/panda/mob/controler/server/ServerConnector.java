/*
 * Runs a UDP server and an optional TCP server on one shared thread pool, plus a single sender
 * loop that delivers outgoing messages. listen opens the UDP socket and, if asked, a TCP server
 * socket; a pooled task serves each one and sets its listening flag under the connector's lock.
 * Each accepted TCP connection gets a SocketRunner that reads frames made of a 4-byte length
 * followed by that many bytes. Every received datagram or frame goes to the listener's onPackage
 * as a Message of type 1 (TCP) or 2 (UDP). send queues messages for the Sender thread, which
 * routes type 1 to the matching open connection and type 2 through the UDP socket, and stopListen
 * closes everything and wakes the sender so it exits.
 */
package tv.panda.mob.controler.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import tv.panda.mob.controler.base.model.Message;
import tv.panda.mob.controler.base.utils.MathUtil;
import tv.panda.mob.controler.base.utils.PandaLog;

class ServerConnector implements IServerConnector {
    public static final String TAG = "ServerConnector";
    /**
     * Caps the buffer used for a TCP frame body, so a declared length of 100000 is read in
     * 8192-byte pieces into a growing stream instead of one 100000-byte array allocated up front.
     */
    private static final int READ_CHUNK_SIZE = 8192;

    private ConnectorListener mConnectorListener;
    /**
     * Only the accept task sets this to true, and the stop method clears it. The accept loop and
     * every SocketRunner loop read it, so clearing it ends them.
     */
    private volatile boolean isTCPListening;
    private volatile boolean isUDPListening;
    private ServerSocket mTCPSocket;
    private DatagramSocket mUDPSocket;
    private Sender mSender = new Sender();
    /**
     * A synchronized list, yet iteration in sendTcp and stopListenTCP still holds the list's own
     * lock, as synchronizedList requires for iterating.
     */
    private List<SocketRunner> mSocketRunners = Collections.synchronizedList(new ArrayList<SocketRunner>());
    private ThreadPoolExecutor mExecutor;
    /**
     * True while a Sender loop runs. Sender.run checks it under the Sender's lock, so a second
     * submitted Sender returns at once.
     */
    private volatile boolean isSenderOpening;

    public ServerConnector() {
        // With a SynchronousQueue nothing waits in a queue: each execute reuses an idle thread or
        // creates one. The long-running listener, sender and per-connection loops therefore each
        // get their own thread, and extra idle threads end after one second.
        mExecutor = new ThreadPoolExecutor(5, Integer.MAX_VALUE, 1, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
    }

    @Override
    public void setup(ConnectorListener connectorListener) {
        mConnectorListener = connectorListener;
    }

    /**
     * 开启监听
     *
     * @param useTcp 是否启动tcp端口
     */
    @Override
    public void listen(int udpPort, boolean useTcp, int tcpPort) {
        // UDP is always (re)opened. TCP is opened only when useTcp is set; otherwise any running
        // TCP server and its connections are torn down.
        listenUDP(udpPort);
        if (useTcp) {
            listenTCP(tcpPort);
        } else {
            stopListenTCP();
        }
        openSending();
    }

    /**
     * 开启消息发送
     */
    private void openSending() {
        if (!isSenderOpening) {
            mExecutor.execute(mSender);
        }
    }

    /**
     * 开启socket监听
     */
    private void listenTCP(final int port) {
        ServerSocket socket = mTCPSocket;
        // The existing server is kept only if it is listening, open and on the requested port. Any
        // other state first closes the old server and its connections, then binds a new one.
        final boolean flag = isTCPListening && socket != null && socket.getLocalPort() == port && !socket.isClosed();
        if (!flag) {
            stopListenTCP();
        } else {
            PandaLog.w(TAG, "tcp已经开启了，不能重复开启");
            return;
        }
        try {
            // The field is assigned before the task starts, and the task reads the field rather
            // than a captured local.
            mTCPSocket = new ServerSocket(port);
        } catch (IOException e) {
            e.printStackTrace();
            PandaLog.e(TAG, "开启TCP socket失败");
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ServerSocket serverSocket = mTCPSocket;
                // If another accept task already set the flag, this one returns without accepting,
                // so only one accept loop runs at a time.
                synchronized (ServerConnector.this) {
                    if (isTCPListening) {
                        return;
                    } else {
                        isTCPListening = true;
                    }
                }
                if (mConnectorListener != null) {
                    mConnectorListener.onTCPServerOn();
                }

                // The loop ends when the flag is cleared, the socket closes or the field becomes
                // null. stopListenTCP does all three, and closing the socket makes a blocked
                // accept throw, which is caught below.
                while (isTCPListening && serverSocket != null && !serverSocket.isClosed()) {
                    try {
                        Socket socket = serverSocket.accept();
                        SocketRunner socketRunner = new SocketRunner(socket);
                        // The runner is registered before it starts, so sendTcp can find it and
                        // stopListenTCP can close it.
                        mSocketRunners.add(socketRunner);
                        mExecutor.execute(socketRunner);
                        if (mConnectorListener != null) {
                            mConnectorListener.onSocketConnected(socket.getInetAddress().getHostAddress(), socket.getPort());
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // 重新获取mTCP
                    serverSocket = mTCPSocket;
                }
                synchronized (ServerConnector.this) {
                    isTCPListening = false;
                }
                if (mConnectorListener != null) {
                    mConnectorListener.onTCPServerOff();
                }
            }
        });
    }

    /**
     * 开启udp监听
     */
    private void listenUDP(final int port) {

        // getUDPPort returns 0 when no socket exists, so an unopened UDP server never matches a
        // real port here.
        if (isUDPListening && getUDPPort() == port) {
            PandaLog.w(TAG, "udp已经开启了，而且是原来的端口，不能重复开启");
            return;
        }
        stopListenUDP();
        try {
            mUDPSocket = new DatagramSocket(port);
        } catch (SocketException e) {
            e.printStackTrace();
            PandaLog.e(TAG, "开启UDPsocket失败");
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DatagramSocket ds = mUDPSocket;
                if (ds != null) {
                    synchronized (ServerConnector.this) {
                        if (isUDPListening) {
                            return;
                        } else {
                            isUDPListening = true;
                        }
                    }
                    if (mConnectorListener != null) {
                        mConnectorListener.onUDPServerOn();
                    }
                    PandaLog.d(TAG, "udp 服务开启监听");
                    byte[] buffer;
                    while (isUDPListening && !ds.isClosed()) {
                        // A fresh 1024-byte array for each datagram, because that array is handed
                        // on inside the Message. Longer datagrams are cut to 1024 bytes by
                        // DatagramPacket.
                        buffer = new byte[1024];
                        DatagramPacket dp = new DatagramPacket(buffer, buffer.length);
                        try {
                            PandaLog.i(TAG, "正在监听...");
                            ds.receive(dp);
                            // The received length, not the buffer length, is passed on: a 20-byte
                            // datagram gives dataLength 20 of the 1024-byte array.
                            handPackage(dp.getAddress().getHostAddress(), dp.getPort(), 2, dp.getData(), dp.getLength());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    synchronized (ServerConnector.this) {
                        // The flag is cleared only if the field still holds this socket.
                        // stopListenUDP has already cleared it itself, so an old loop cannot clear
                        // the flag owned by a replacement socket's task.
                        if (mUDPSocket == ds) {
                            isUDPListening = false;
                        }
                    }
                    PandaLog.d(TAG, "udp 服务停止监听");
                    if (mConnectorListener != null) {
                        mConnectorListener.onUDPServerOff();
                    }
                }
            }
        });
    }

    /**
     * 停止监听，释放资源
     */
    @Override
    public void stopListen() {
        stopListenUDP();
        stopListenTCP();
        // The Sender waits on its own monitor, so the flag is changed under that lock and
        // notifyAll wakes a waiting loop to see false and exit.
        synchronized (mSender) {
            isSenderOpening = false;
            mSender.notifyAll();
        }
    }

    @Override
    public void send(Message msg) {
        mSender.send(msg);
    }

    /**
     * 停止UDP监听，释放资源
     */
    private void stopListenUDP() {
        DatagramSocket socket = mUDPSocket;
        if (socket != null) {
            // Closing makes a blocked receive throw, and the loop then sees the closed socket and
            // ends.
            socket.disconnect();
            socket.close();
        }
        synchronized (this) {
            isUDPListening = false;
        }
        // Once null, sendUdp returns false for type 2 messages until listen opens a new socket.
        mUDPSocket = null;
    }

    /**
     * 停止TCP监听，释放资源
     */
    private void stopListenTCP() {
        ServerSocket socket = mTCPSocket;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        synchronized (this) {
            isTCPListening = false;
        }
        mTCPSocket = null;
        // Closing each runner ends its read loop. Its socketClosed call then blocks on this list
        // lock until the clear below has finished.
        synchronized (mSocketRunners) {
            for (SocketRunner socketRunner : mSocketRunners) {
                socketRunner.close();
            }
            mSocketRunners.clear();
        }
    }

    /**
     * @param type 1 = TCP, 2 = UDP
     */
    private void handPackage(String ip, int port, int type, byte[] data, int dataLength) {
        // Nothing is delivered and no error is raised when no listener is set.
        if (mConnectorListener != null) {
            mConnectorListener.onPackage(new Message(ip, port, type, data, dataLength));
        }
    }

    @Override
    public boolean isUDPListening() {
        return isUDPListening;
    }

    @Override
    public boolean isTCPListening() {
        return isTCPListening;
    }

    @Override
    public int getTCPPort() {
        // Returns 0 when no server socket exists.
        return mTCPSocket == null ? 0 : mTCPSocket.getLocalPort();
    }

    @Override
    public int getUDPPort() {
        return mUDPSocket == null ? 0 : mUDPSocket.getLocalPort();
    }

    /**
     * Called when a runner's loop ends, its write fails or its constructor fails; it deregisters
     * the runner and reports host and port to the listener.
     */
    private void socketClosed(SocketRunner socketRunner) {
        PandaLog.d(TAG, socketRunner.mHost + ":" + socketRunner.mPort + "关闭连接");
        mSocketRunners.remove(socketRunner);
        if (mConnectorListener != null) {
            mConnectorListener.onSocketClosed(socketRunner.mHost, socketRunner.mPort);
        }
    }

    /**
     * 数据发送
     */
    private class Sender implements Runnable {

        /**
         * A concurrent queue lets send offer from any thread without the lock; only the notify
         * needs the monitor.
         */
        private Queue<Message> mMessage = new ConcurrentLinkedQueue<>();
        /**
         * Records the thread that owns the loop, which checks this each pass and exits once it is
         * no longer the owner.
         */
        private volatile Thread mThread;

        @Override
        public void run() {
            // Locks the Sender itself, the same monitor used by wait, notify and stopListen.
            synchronized (this) {
                if (isSenderOpening) {
                    return;
                } else {
                    isSenderOpening = true;
                    mThread = Thread.currentThread();
                }
            }
            Message message;
            PandaLog.w(TAG, "sending 开启了");
            while (isSenderOpening && mThread == Thread.currentThread()) {
                synchronized (this) {
                    // It waits only when the queue is empty, checked under the lock. send offers
                    // before taking the lock, so either this check sees the message or send's
                    // notify comes after the wait begins.
                    if (mMessage.size() == 0 && isSenderOpening && mThread == Thread.currentThread()) {
                        try {
                            wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // An interrupt restarts the loop, which re-checks the flag and owner.
                            continue;
                        }
                    }
                }

                message = mMessage.poll();
                // poll returns null after the wakeup from stopListen or a spurious wakeup, so the
                // loop just re-checks.
                if (message == null) {
                    continue;
                }
                // Types other than 1 and 2 are dropped with no callback.
                if (message.getType() == 1) {
                    if (sendTcp(message.getIp(), message.getPort(), message.getData())) {
                        if (mConnectorListener != null) {
                            mConnectorListener.onMessageSended(message);
                        }
                    }
                }
                if (message.getType() == 2) {
                    if (sendUdp(message.getIp(), message.getPort(), message.getData())) {
                        if (mConnectorListener != null) {
                            mConnectorListener.onMessageSended(message);
                        }
                    }
                }
            }
            // Only the owning thread resets the state and drops any pending messages.
            synchronized (this) {
                if (mThread == Thread.currentThread()) {
                    isSenderOpening = false;
                    mThread = null;
                    mMessage.clear();
                }
            }
            PandaLog.w(TAG, "sending 关闭了");
        }

        private boolean sendTcp(String ip, int port, byte[] data) {
            SocketRunner socketRunner = null;
            synchronized (mSocketRunners) {
                for (SocketRunner socketRunner1 : mSocketRunners) {
                    // Matches on remote host address string and remote port, and the first match
                    // wins.
                    if (socketRunner1.mSocket.getInetAddress().getHostAddress().equals(ip) && socketRunner1.mSocket.getPort() == port) {
                        socketRunner = socketRunner1;
                        break;
                    }
                }
            }
            if (socketRunner != null) {
                return socketRunner.write(data);
            }
            // With no matching open connection this returns false, so onMessageSended is not
            // called.
            return false;
        }

        private boolean sendUdp(String ip, int port, byte[] data) {
            DatagramSocket socket;
            // Takes a snapshot of the socket under the connector lock, the same lock the stop
            // methods use for the flags.
            synchronized (ServerConnector.this) {
                if (mUDPSocket == null) {
                    return false;
                } else {
                    socket = mUDPSocket;
                }
            }
            try {
                // getByName accepts a host name or an address literal. UnknownHostException is an
                // IOException, so a bad host returns false.
                DatagramPacket datagramPacket = new DatagramPacket(data, data.length, InetAddress.getByName(ip), port);
                socket.send(datagramPacket);
                // Logs the payload decoded with the platform default charset.
                PandaLog.i(TAG, ip + ":" + port + ":" + new String(data));
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }

        void send(Message message) {
            // notify wakes at most one waiter, which is enough since only one Sender loop runs.
            mMessage.offer(message);
            synchronized (this) {
                notify();
            }
        }
    }

    /**
     * 负责一个具体的tcp 连接
     */
    private class SocketRunner implements Runnable {

        Socket mSocket;
        String mHost;
        int mPort;
        private InputStream mInputStream;
        private OutputStream mOutputStream;
        /**
         * Set only after both streams are obtained; run and write check it before using them.
         */
        private boolean mIsConnected;

        SocketRunner(Socket socket) {
            this.mSocket = socket;

            try {
                mHost = mSocket.getInetAddress().getHostAddress();
                mPort = mSocket.getPort();
                mInputStream = mSocket.getInputStream();
                mOutputStream = mSocket.getOutputStream();
                mIsConnected = true;
            } catch (IOException e) {
                e.printStackTrace();
                close();
                socketClosed(this);
            }
        }

        @Override
        public void run() {
            PandaLog.d(TAG, mHost + ":" + mPort + "开启监听");
            int dataLength;
            int readLength;
            // Holds the 4-byte length prefix, decoded by MathUtil.bytesToInt. That many payload
            // bytes follow it.
            byte[] dataLengthBytes = new byte[4];
            while (isTCPListening && mIsConnected) {
                try {
                    readLength = 0;
                    // read may return fewer bytes than asked: reads of 1 and then 3 bytes still
                    // fill the prefix. End of stream stops early, and the check below ends the
                    // connection.
                    while (readLength < 4) {
                        int count = mInputStream.read(dataLengthBytes, readLength, 4 - readLength);
                        if (count < 0) {
                            break;
                        }
                        readLength += count;
                    }
                    if (readLength != 4) {
                        break;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    break;
                }
                dataLength = MathUtil.bytesToInt(dataLengthBytes, 0);
                PandaLog.d(TAG, "dataLength:" + dataLength);
                // A zero-length frame is skipped with no callback. A negative length ends the
                // connection.
                if (dataLength == 0) {
                    continue;
                } else if (dataLength < 0) {
                    break;
                }
                int offset = 0;
                // For dataLength 20000 the chunk is 8192 bytes and reads take 8192, 8192 and then
                // 3616, each limited to what remains.
                byte[] chunk = new byte[Math.min(dataLength, READ_CHUNK_SIZE)];
                ByteArrayOutputStream received = new ByteArrayOutputStream(chunk.length);
                try {
                    do {
                        int count = mInputStream.read(chunk, 0, Math.min(chunk.length, dataLength - offset));
                        // 对端关闭了连接
                        if (count < 0) {
                            break;
                        }
                        received.write(chunk, 0, count);
                        offset += count;
                    } while (offset != dataLength);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A short body means the peer closed or an IO error occurred; the partial frame is
                // dropped and the connection ends.
                if (offset != dataLength) {
                    break;
                }
                byte[] data = received.toByteArray();
                handPackage(mHost, mPort, 1, data, dataLength);
            }
            PandaLog.d(TAG, mHost + ":" + mPort + "结束监听了");
            // The runner closes and deregisters however the loop ended.
            close();
            socketClosed(this);

        }

        /**
         * Called from the Sender thread. It writes the whole array and flushes; on failure it
         * closes and deregisters the connection. It returns false when not connected.
         */
        public boolean write(byte[] data) {
            boolean result = false;
            if (mIsConnected) {
                try {
                    mOutputStream.write(data);
                    mOutputStream.flush();
                    result = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    close();
                    socketClosed(this);
                }
            }
            return result;
        }

        /**
         * Called from stopListenTCP, from a failed write and when run exits, so it can run more
         * than once for one connection.
         */
        public void close() {
            try {
                mInputStream.close();
                mOutputStream.close();
                mSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


}
