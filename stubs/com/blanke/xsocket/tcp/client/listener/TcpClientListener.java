/* Stand-in for the XSocket library com.blanke.xsocket (not served by any registry): TCP connection events. */
package com.blanke.xsocket.tcp.client.listener;

import com.blanke.xsocket.tcp.client.XTcpClient;
import com.blanke.xsocket.tcp.client.bean.TcpMsg;

public interface TcpClientListener {
    void onConnected(XTcpClient client);

    void onSended(XTcpClient client, TcpMsg msg);

    void onDisconnected(XTcpClient client, String msg, Exception e);

    void onReceive(XTcpClient client, TcpMsg msg);

    void onValidationFail(XTcpClient client, TcpMsg msg);
}
