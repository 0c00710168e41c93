/*
 * Message event subclass of MsgEvent that only adds a getter exposing the inherited msgBody field.
 */
package tv.panda.hudong.library.eventbus;

public class YearMonsterStatusChangeEvent extends MsgEvent {

    public YearMonsterStatusChangeEvent(int msgType, String msgTag, String msgBody) {
        super(msgType, msgTag, msgBody);
    }

    public String getMessageBody() {
        return msgBody;
    }
}
