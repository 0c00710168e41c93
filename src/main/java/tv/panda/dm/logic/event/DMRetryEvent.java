package tv.panda.dm.logic.event;

/**
 * The session's own view of its connection: event 0 once it is connected (retry counts the
 * reconnects before it), 1 when it has given up and the page should restart it (code is the last
 * error code).
 */
public class DMRetryEvent {
    public static final int CONNECTED = 0;
    public static final int GIVE_UP = 1;

    public final int event;
    public final int retry;
    public final int code;

    public DMRetryEvent(int event, int retry, int code) {
        this.event = event;
        this.retry = retry;
        this.code = code;
    }
}
