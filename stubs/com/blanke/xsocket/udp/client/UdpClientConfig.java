/* Stand-in for the XSocket library com.blanke.xsocket (not served by any registry): the local UDP port. */
package com.blanke.xsocket.udp.client;

public class UdpClientConfig {
    private int localPort;

    public int getLocalPort() {
        return localPort;
    }

    public static class Builder {
        private final UdpClientConfig config = new UdpClientConfig();

        public Builder setLocalPort(int port) {
            config.localPort = port;
            return this;
        }

        public UdpClientConfig create() {
            return config;
        }
    }
}
