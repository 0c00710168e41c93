package tv.panda.rtc.event;

/**
 * The co-streaming session was disconnected by the other side.
 */
public class RtcDisconnectEvent extends RtcEvent {
    public RtcDisconnectEvent() {
        super(0, "");
    }
}
