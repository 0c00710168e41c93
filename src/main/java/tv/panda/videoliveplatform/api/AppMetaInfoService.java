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
}
