/*
 * Callbacks for a socket connection: established, lost with its cause, data received, and a send's
 * result code.
 */
package tv.panda.videoliveplatform.callback;

import java.util.List;

public interface ConnectionListener {
    void onConnectionEstablished();

    void onConnectionLost(Throwable t);

    void onDataReceived(List<Object> args);

    void onSendResult(Object data, int code);
}
