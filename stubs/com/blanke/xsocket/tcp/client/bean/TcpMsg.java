/* Stand-in for the XSocket library com.blanke.xsocket (not served by any registry): a message sent or received on a TCP connection. */
package com.blanke.xsocket.tcp.client.bean;

public class TcpMsg {
    public enum MsgType { Send, Receive }

    private final byte[] sourceDataBytes;
    private final MsgType type;

    public TcpMsg(byte[] data, MsgType type) {
        this.sourceDataBytes = data;
        this.type = type;
    }

    public byte[] getSourceDataBytes() {
        return sourceDataBytes;
    }

    public MsgType getType() {
        return type;
    }
}
