/* Stand-in for the XSocket library com.blanke.xsocket (not served by any registry): how a TCP client cuts its stream into messages. */
package com.blanke.xsocket.tcp.client;

import com.blanke.xsocket.tcp.client.helper.stickpackage.AbsStickPackageHelper;

public class TcpConnConfig {
    private AbsStickPackageHelper stickPackageHelper;

    public AbsStickPackageHelper getStickPackageHelper() {
        return stickPackageHelper;
    }

    public static class Builder {
        private final TcpConnConfig config = new TcpConnConfig();

        public Builder setStickPackageHelper(AbsStickPackageHelper helper) {
            config.stickPackageHelper = helper;
            return this;
        }

        public TcpConnConfig create() {
            return config;
        }
    }
}
