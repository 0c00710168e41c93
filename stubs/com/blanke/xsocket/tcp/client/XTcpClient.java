/*
 * Stand-in for the XSocket library com.blanke.xsocket (not served by any registry): a TCP client. connect opens the socket on a thread of its own, reads messages with the
 * config's stick package helper (the whole read otherwise) and reports them; sendMsg writes bytes.
 */
package com.blanke.xsocket.tcp.client;

import com.blanke.xsocket.tcp.client.bean.TargetInfo;
import com.blanke.xsocket.tcp.client.bean.TcpMsg;
import com.blanke.xsocket.tcp.client.listener.TcpClientListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class XTcpClient {
    private final TargetInfo targetInfo;
    private final TcpConnConfig config;
    private final List<TcpClientListener> listeners = new CopyOnWriteArrayList<>();
    private volatile Socket socket;
    private volatile boolean connected;

    private XTcpClient(TargetInfo targetInfo, TcpConnConfig config) {
        this.targetInfo = targetInfo;
        this.config = config;
    }

    public static XTcpClient getTcpClient(TargetInfo targetInfo, TcpConnConfig config) {
        return new XTcpClient(targetInfo, config);
    }

    public TargetInfo getTargetInfo() {
        return targetInfo;
    }

    public boolean isConnected() {
        return connected;
    }

    public void addTcpClientListener(TcpClientListener listener) {
        listeners.add(listener);
    }

    public void removeTcpClientListener(TcpClientListener listener) {
        listeners.remove(listener);
    }

    public void connect() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Socket s = new Socket();
                try {
                    s.connect(new InetSocketAddress(targetInfo.getIp(), targetInfo.getPort()), 10000);
                } catch (IOException e) {
                    for (TcpClientListener l : listeners) {
                        l.onDisconnected(XTcpClient.this, "connect failed", e);
                    }
                    return;
                }
                socket = s;
                connected = true;
                for (TcpClientListener l : listeners) {
                    l.onConnected(XTcpClient.this);
                }
                read(s);
            }
        }, "xtcp-" + targetInfo.getIp()).start();
    }

    private void read(Socket s) {
        Exception error = null;
        try {
            InputStream in = s.getInputStream();
            while (connected) {
                byte[] data;
                if (config != null && config.getStickPackageHelper() != null) {
                    data = config.getStickPackageHelper().execute(in);
                } else {
                    byte[] buf = new byte[4096];
                    int n = in.read(buf);
                    data = n < 0 ? null : java.util.Arrays.copyOf(buf, n);
                }
                if (data == null) {
                    break;
                }
                TcpMsg msg = new TcpMsg(data, TcpMsg.MsgType.Receive);
                for (TcpClientListener l : listeners) {
                    l.onReceive(this, msg);
                }
            }
        } catch (IOException e) {
            error = e;
        }
        boolean wasConnected = connected;
        disconnect();
        if (wasConnected) {
            for (TcpClientListener l : listeners) {
                l.onDisconnected(this, "closed", error);
            }
        }
    }

    public void sendMsg(final byte[] data) {
        final Socket s = socket;
        if (s == null || !connected) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OutputStream out = s.getOutputStream();
                    out.write(data);
                    out.flush();
                    TcpMsg msg = new TcpMsg(data, TcpMsg.MsgType.Send);
                    for (TcpClientListener l : listeners) {
                        l.onSended(XTcpClient.this, msg);
                    }
                } catch (IOException e) {
                    disconnect();
                }
            }
        }, "xtcp-send").start();
    }

    public void disconnect() {
        connected = false;
        Socket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }
}
