/* Stand-in for the XSocket library com.blanke.xsocket (not served by any registry): a datagram sent to or received from a target. */
package com.blanke.xsocket.udp.client.bean;

import com.blanke.xsocket.tcp.client.bean.TargetInfo;
import com.blanke.xsocket.tcp.client.bean.TcpMsg;

public class UdpMsg extends TcpMsg {
    private final TargetInfo target;

    public UdpMsg(byte[] data, TargetInfo target, TcpMsg.MsgType type) {
        super(data, type);
        this.target = target;
    }

    public TargetInfo getTarget() {
        return target;
    }
}
