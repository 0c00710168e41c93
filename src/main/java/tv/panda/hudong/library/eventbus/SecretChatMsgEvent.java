/*
 * Holds a new-message flag, room id and message text in private fields set once; it has no getters
 * or setters.
 */
package tv.panda.hudong.library.eventbus;

public class SecretChatMsgEvent {

    private boolean hasNewMessage;
    private String xid;
    private String message;

    public SecretChatMsgEvent(boolean hasNewMessage, String xid, String message) {
        this.hasNewMessage = hasNewMessage;
        this.xid = xid;
        this.message = message;
    }
}
