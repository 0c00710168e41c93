package tv.panda.hudong.library.bean;

/**
 * A room's paused-play state, and the page to open.
 */
public class PlayPauseInfo {
    private int status;
    private String appUrl;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }
}
