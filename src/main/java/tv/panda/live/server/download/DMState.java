package tv.panda.live.server.download;

/**
 * The state of a download task; the code is what the web pages are told.
 */
public enum DMState {
    NONE(0),
    WAITING(1),
    DOWNLOADING(2),
    PAUSE(3),
    ERROR(4),
    FINISH(5);

    private final int code;

    DMState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
