package tv.panda.rtc.event;

/**
 * An event of a co-streaming (RTC) session on the event bus: a code and its data.
 */
public class RtcEvent {
    public final int code;
    public final String data;

    public RtcEvent(int code, String data) {
        this.code = code;
        this.data = data;
    }
}
