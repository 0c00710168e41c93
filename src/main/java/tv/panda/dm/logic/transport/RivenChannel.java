/*
 * Adapts RivenManager to SendChannel. send hands the settings and the caller's listener straight
 * to the manager, then starts it, and getDescription reports the manager's IP list.
 */
package tv.panda.dm.logic.transport;

import android.content.Context;

import tv.panda.dm.riven.RivenManager;

/**
 * wrap Riven manager to send data
 */
public class RivenChannel implements SendChannel {
    private SendListener listener = null;
    private RivenManager rivenClient = new RivenManager();

    @Override
    public void stop() {
        rivenClient.stop();
    }

    @Override
    public boolean send(Context context, String host, String appName, String ips[], String appId,
        String appSecret, String accessToken, String encryptFlag, String isOpenSSL,
        String customHeader, String connectTimeout, boolean closeAfterSent,
        SendListener sentCallback) {
        listener = sentCallback;
        // RivenManager takes appSecret and accessToken before appId, unlike the order in send.
        // connect is called before start.
        rivenClient.connect(host, appName, ips, appSecret, accessToken, appId, encryptFlag,
            isOpenSSL, customHeader, connectTimeout, closeAfterSent, sentCallback);
        rivenClient.start();
        // Always true, because the outcome of connecting is not checked here.
        return true;
    }

    @Override
    public String getDescription() {
        return rivenClient.getAllIps();
    }
}
