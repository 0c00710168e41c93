package tv.panda.hudong.library.biz.quickgift;

/**
 * The quick gift of a room: whether it shows ("1"), which gift it sends, and the seconds to wait between sends.
 */
public class QuickGiftModel {
    private String status;
    private String giftid;
    private int interval;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getGiftid() {
        return giftid;
    }

    public void setGiftid(String giftid) {
        this.giftid = giftid;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }
}
