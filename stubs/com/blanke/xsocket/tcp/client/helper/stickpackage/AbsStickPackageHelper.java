/* Stand-in for the XSocket library com.blanke.xsocket (not served by any registry): cuts the next message out of a TCP stream (null when there is none). */
package com.blanke.xsocket.tcp.client.helper.stickpackage;

import java.io.InputStream;

public interface AbsStickPackageHelper {
    byte[] execute(InputStream in);
}
