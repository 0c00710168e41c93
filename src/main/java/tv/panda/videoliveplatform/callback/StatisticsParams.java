/*
 * Supplies the values of one statistics report: app, room, user and session ids, a timestamp and
 * duration as longs, extra text and a raw map.
 */
package tv.panda.videoliveplatform.callback;

import java.util.Map;

public interface StatisticsParams {
    String getAppId();

    String getAppVersion();

    String getChannelId();

    long getTimestamp();

    long getDuration();

    String getRoomId();

    String getUserId();

    String getSessionId();

    String getExtra();

    Map getParams();
}
