/*
 * Announces a room's live status as one of five int codes, STATUS_START 0 through STATUS_ERROR 4,
 * with the room id in a public field.
 */
package tv.panda.hudong.library.eventbus;

/**
 * <p>
 * * 直播状态改变事件
 * * 有直播状态更新发出此事件
 */
public class LiveStatusChangeEvent {
    public static final int STATUS_START = 0;
    public static final int STATUS_STOP = 1;
    public static final int STATUS_COMPLETE = 2;
    public static final int STATUS_LOADING = 3;
    public static final int STATUS_ERROR = 4;
    public String xid;
    /**
     * Not checked against the constants above.
     */
    public int status;

    public LiveStatusChangeEvent(String xid, int status) {
        this.xid = xid;
        this.status = status;
    }
}
