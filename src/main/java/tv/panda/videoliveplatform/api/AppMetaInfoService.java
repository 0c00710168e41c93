package tv.panda.videoliveplatform.api;

/**
 * Read-only app metadata; isOverseas and isDebug are flags and the rest are strings.
 */
public interface AppMetaInfoService {
    String getAppId();

    String getAppVersion();

    String getChannelId();

    String getDeviceId();

    String getPlatform();

    boolean isOverseas();

    boolean isDebug();

    int getVersionCode();

    /**
     * The app's signing meta text that signed requests (H5 stats, chat captcha) are made with.
     */
    String getMetaInfo();

    /**
     * Whether the start goes straight to the main screen.
     */
    boolean shouldOpenMain();

    /**
     * Whether the main screen opens on the fun tab.
     */
    boolean isOpenFunTab();

    // The same values under the names the callers use.

    default String getChannel() {
        return getChannelId();
    }

    default String getVersion() {
        return getAppVersion();
    }

    default String getVersionName() {
        return getAppVersion();
    }

    default String getGuid() {
        return getDeviceId();
    }

    default String getPid() {
        return getAppId();
    }

    default String getClientId() {
        return getAppId();
    }
}
