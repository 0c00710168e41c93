/*
 * Callbacks a channel uses to report status, incoming messages, send checks and errors, each
 * tagged with a request or room key.
 */
package tv.panda.dm.logic.transport;

/**
 * Send Callback
 */
public interface SendListener {
    void onStatus(String rk, int status);
    void onMessage(String rk, String message);
    boolean onSendCheck(String rk, int channelType, int sendCode);
    boolean onError(String roomKey, int errorCode);
}
