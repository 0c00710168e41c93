/*
 * Stand-in for the XSocket library com.blanke.xsocket (not served by any registry): a UDP endpoint. startUdpServer binds the configured local port (broadcast allowed) and
 * reports each datagram on a thread of its own; sendMsg sends one datagram.
 */
package com.blanke.xsocket.udp.client;

import com.blanke.xsocket.tcp.client.bean.TargetInfo;
import com.blanke.xsocket.tcp.client.bean.TcpMsg;
import com.blanke.xsocket.udp.client.bean.UdpMsg;
import com.blanke.xsocket.udp.client.listener.UdpClientListener;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class XUdp {
    private final List<UdpClientListener> listeners = new CopyOnWriteArrayList<>();
    private UdpClientConfig config = new UdpClientConfig();
    private volatile DatagramSocket socket;

    public static XUdp getUdpClient() {
        return new XUdp();
    }

    public void config(UdpClientConfig config) {
        this.config = config;
    }

    public void addUdpClientListener(UdpClientListener listener) {
        listeners.add(listener);
    }

    public void removeUdpClientListener(UdpClientListener listener) {
        listeners.remove(listener);
    }

    private synchronized DatagramSocket socket() throws java.net.SocketException {
        if (socket == null) {
            socket = new DatagramSocket(config.getLocalPort());
            socket.setBroadcast(true);
        }
        return socket;
    }

    public void startUdpServer() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DatagramSocket s;
                try {
                    s = socket();
                } catch (Exception e) {
                    for (UdpClientListener l : listeners) {
                        l.onError(XUdp.this, "bind failed", e);
                    }
                    return;
                }
                for (UdpClientListener l : listeners) {
                    l.onStarted(XUdp.this);
                }
                byte[] buf = new byte[65535];
                while (!s.isClosed()) {
                    DatagramPacket packet = new DatagramPacket(buf, buf.length);
                    try {
                        s.receive(packet);
                    } catch (Exception e) {
                        break;
                    }
                    UdpMsg msg = new UdpMsg(Arrays.copyOf(packet.getData(), packet.getLength()),
                            new TargetInfo(packet.getAddress().getHostAddress(), packet.getPort()), TcpMsg.MsgType.Receive);
                    for (UdpClientListener l : listeners) {
                        l.onReceive(XUdp.this, msg);
                    }
                }
                for (UdpClientListener l : listeners) {
                    l.onStoped(XUdp.this);
                }
            }
        }, "xudp").start();
    }

    public void sendMsg(final UdpMsg msg) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] data = msg.getSourceDataBytes();
                    socket().send(new DatagramPacket(data, data.length,
                            InetAddress.getByName(msg.getTarget().getIp()), msg.getTarget().getPort()));
                    for (UdpClientListener l : listeners) {
                        l.onSended(XUdp.this, msg);
                    }
                } catch (Exception e) {
                    for (UdpClientListener l : listeners) {
                        l.onError(XUdp.this, "send failed", e);
                    }
                }
            }
        }, "xudp-send").start();
    }

    public synchronized void stopUdpServer() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }
}
