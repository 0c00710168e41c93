package tv.panda.dm.logic.event;

/**
 * A raw connection event of a danmu session: established, an address that failed, or a lost
 * connection; ip is the server address, code the channel's status or error code.
 */
public class ConnectionEvent {
    public static final int ESTABLISHED = 0;
    public static final int FAILED = 1;
    public static final int LOST = 2;

    public final int event;
    public final String ip;
    public final int code;

    public ConnectionEvent(int event, String ip, int code) {
        this.event = event;
        this.ip = ip;
        this.code = code;
    }
}
