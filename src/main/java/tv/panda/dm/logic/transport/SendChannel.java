/*
 * Contract that PushChannel and RivenChannel implement: send connects with the given settings and
 * routes events to the listener, stop ends the channel, and getDescription returns a text summary.
 */
package tv.panda.dm.logic.transport;

import android.content.Context;

/**
 * send Data
 */
public interface SendChannel {
    void stop();
    boolean send(Context context, String host, String appName, String ips[], String appId,
        String appSecret, String accessToken, String encryptFlag, String isOpenSSL,
        String customHeader, String connectTimeout, boolean closeAfterSent,
        SendListener sentCallback);
    String getDescription();
}
