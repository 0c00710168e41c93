/*
 * Adapts a kd.push PushClient to SendChannel. send stores the caller's SendListener and connects
 * the client with a single callback object, which forwards status, messages, errors and send
 * checks to whichever listener is current. Failures are turned into int error codes before they
 * reach the listener.
 */
package tv.panda.dm.logic.transport;

import android.content.Context;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;

import kd.push.MiopBindException;
import kd.push.PushClient;
import kd.push.model.PushMessage;

/**
 * Push Channel
 */
public class PushChannel implements SendChannel {

    private SendListener listener = null;
    /**
     * One client per channel: stop and getDescription act on the same instance that send connects.
     */
    private PushClient pushClient = new PushClient("");
    /**
     * Reads listener at call time, so after a second send all events from the client go to the
     * newer listener.
     */
    private kd.push.PushCallback pushCallback = new kd.push.PushCallback() {
        @Override
        public void onStatus(String requestKey, int statusCode) {
            if (listener != null) {
                listener.onStatus(requestKey, statusCode);
            }
        }

        @Override
        public void onMessages(String rk, List<PushMessage> messageList) {
            if (listener != null) {
                // Each message in the list is delivered separately, in list order, with the same
                // request key.
                for (PushMessage message : messageList) {
                    listener.onMessage(rk, message.getContent());
                }
            }
        }

        @Override
        public boolean onError(String rk, Throwable t) {
            // With no listener, the error is reported as handled by returning true.
            boolean ret = true;
            if (listener != null) {
                // map the failure to an error code for the listener
                int code = 0x03000000;
                if (t instanceof SocketTimeoutException) {
                    code = 0x03010000;
                } else if (t instanceof IOException) {
                    code = 0x03030000;
                } else if (t instanceof MiopBindException) {
                    String errorCode = ((MiopBindException) t).errorCode;
                    // An absent or unparsable code leaves realCode 0, giving 0x03020000.
                    int realCode = 0;
                    try {
                        realCode = Short.parseShort(errorCode);
                    } catch (Exception ne) {
                        //do nothing
                    }
                    // the low bits carry the bind error code
                    code = 0x03020000 | realCode;
                }
                ret = listener.onError(rk, code);
            }
            return ret;
        }

        @Override
        public boolean onSendCheck(String rk, int statusCode) {
            if (listener != null) {
                // Passes 0x02000000 as the channel type, together with the client's status code.
                return listener.onSendCheck(rk, 0x02000000, statusCode);
            }
            return true;
        }
    };

    @Override
    public void stop() {
        pushClient.stop();
    }

    public void setListener(SendListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean send(Context context, String host, String appName, String ips[], String appId,
        String appSecret, String accessToken, String encryptFlag, String isOpenSSL,
        String customHeader, String connectTimeout, boolean closeAfterSent,
        SendListener sentCallback) {
        setListener(sentCallback);
        // Returns whatever connect reports.
        return pushClient.connect(context, host, appName, ips, appId, appSecret, accessToken, encryptFlag,
            isOpenSSL, customHeader, connectTimeout, closeAfterSent, pushCallback);
    }

    @Override
    public String getDescription() {
        return pushClient.getDescription();
    }
}
