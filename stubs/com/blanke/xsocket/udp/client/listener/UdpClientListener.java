/* Stand-in for the XSocket library com.blanke.xsocket (not served by any registry): UDP events. */
package com.blanke.xsocket.udp.client.listener;

import com.blanke.xsocket.udp.client.XUdp;
import com.blanke.xsocket.udp.client.bean.UdpMsg;

public interface UdpClientListener {
    void onStarted(XUdp udp);

    void onStoped(XUdp udp);

    void onSended(XUdp udp, UdpMsg msg);

    void onReceive(XUdp udp, UdpMsg msg);

    void onError(XUdp udp, String msg, Exception e);
}
