/*
 * Listener for a push client's retries, successful bind, errors and delivered message batches,
 * each keyed by token.
 */
package app.push;

import app.push.message.MessageData;

import java.util.List;

public interface PushCallback {
    void onRetry();
    void onBind(String token);
    void onError(String token, Throwable error);
    void onMessages(String token, List<MessageData> messages);
}
