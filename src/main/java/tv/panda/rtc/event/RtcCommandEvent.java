package tv.panda.rtc.event;

/**
 * A command from the co-streaming screen to the room (such as 3334 when the anchor asks to close).
 */
public class RtcCommandEvent extends RtcEvent {
    public RtcCommandEvent(int code, String data) {
        super(code, data);
    }
}
