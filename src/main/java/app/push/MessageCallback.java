/*
 * Callback that receives a token's batch of parsed push messages, or an error.
 */
package app.push;

import app.push.message.MessageData;

import java.util.List;

public interface MessageCallback {
    void onMessages(String tokenId, List<MessageData> list);
    void onError(Throwable error);
}
