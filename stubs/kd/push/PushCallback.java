/*
 * Stand-in for the kd.push client library: the events of a push connection.
 */
package kd.push;

import java.util.List;

import kd.push.model.PushMessage;

public interface PushCallback {
    void onStatus(String requestKey, int statusCode);

    void onMessages(String requestKey, List<PushMessage> messages);

    /** True to let the client reconnect. */
    boolean onError(String requestKey, Throwable t);

    /** An address could not be reached; true to try the next one. */
    boolean onSendCheck(String requestKey, int statusCode);
}
