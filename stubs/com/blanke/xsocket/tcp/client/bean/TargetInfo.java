/* Stand-in for the XSocket library com.blanke.xsocket (not served by any registry): a remote address. */
package com.blanke.xsocket.tcp.client.bean;

public class TargetInfo {
    private final String ip;
    private final int port;

    public TargetInfo(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }
}
