/* Stand-in for the KSYun live streamer SDK (com.ksyun.media.streamer; not served by any registry): the streamer's statistics log. */
package com.ksyun.media.streamer.logstats;

import java.util.Map;

public class StatsLogReport {
    public interface OnLogEventListener {
        void onLogEvent(StringBuilder singleLog, Map<String, String> allLogs);
    }
}
