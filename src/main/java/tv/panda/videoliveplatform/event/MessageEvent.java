/*
 * Event object that carries a message string and a context string.
 */
package tv.panda.videoliveplatform.event;

public class MessageEvent {

    public String message;
    public String context;

    public MessageEvent(String mMsg, String mContext) {
        message = mMsg;
        context = mContext;
    }

}
