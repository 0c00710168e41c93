/*
 * MsgEvent subclass built without cmd; it also defines the strings "on" and "off" as constants.
 */
package tv.panda.hudong.library.eventbus;

public class SpeakStateEvent extends MsgEvent {
    public static final String SPEAK_STATE_ON = "on";
    public static final String SPEAK_STATE_OFF = "off";

    public SpeakStateEvent(String xid, String msgBody) {
        super(xid, msgBody);
    }

}
