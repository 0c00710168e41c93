/*
 * Receives the text of each chat message once it has been sent.
 */
package tv.panda.live.panda.chat;

public interface MessageCallback {
    void onMessage(String message);
}
