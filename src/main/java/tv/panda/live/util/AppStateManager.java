package tv.panda.live.util;

/**
 * Process-wide state of the anchor app: the stream mode (0 normal, 2 screen recording) and the
 * share text that the prepare screen keeps between visits.
 */
public final class AppStateManager {

    private static final AppStateManager INSTANCE = new AppStateManager();

    private volatile int state;
    private volatile String shareInfo;

    private AppStateManager() {
    }

    public static AppStateManager getInstance() {
        return INSTANCE;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getRecordMode() {
        return state;
    }

    public String getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(String shareInfo) {
        this.shareInfo = shareInfo;
    }
}
