package tv.panda.dm.logic.export;

/**
 * Receives a report for each danmu connection event.
 */
public interface IDMReport {
    void report(String roomId, String rid, String ip, String status, String retry, String cause, String errCode);

    void updateVideoStatus(String status);
}
