/*
 * Collects one process-wide statistics report holding per-ad-type counters for clicks, exposures
 * and tracker result codes, a log counter, and the time spent in landscape and portrait. Ad types
 * must be added with registerAd before their events arrive; events for unknown types are only
 * logged as warnings. buildReport stamps the time, flushes the current orientation span and
 * serializes the whole ReportEvent.
 */
package com.tencent.xadlibrary;

import android.content.res.Configuration;

import org.json.JSONException;

import com.tencent.xadlibrary.report.PosidStats;
import com.tencent.xadlibrary.report.ReportEvent;

public final class ReportManager {
    private int orientation;
    private long orientationStartTime = 0L;
    ReportEvent report;

    /**
     * The fixed header fields of every report are set once here, since only the holder's instance
     * exists.
     */
    private ReportManager() {
        report = new ReportEvent(AdConfig.version);
        report.service = 1;
        report.appId = AdConfig.sdkType;
        report.platform = 2;
        report.version = "";
        report.command = 810002;
        report.reserved = 1082;
        report.bizId = AdConfig.extra;
    }

    final void setLoadType(int loadType) {
        report.exception = loadType;
    }

    final void registerAd(AD adData) {
        String adType = adData.type;
        PosidStats state = new PosidStats(adData.getPath(), adData.getPosId());
        // Stats are keyed by AD.type, so a second ad with the same type replaces the earlier
        // stats.
        report.xadAds.put(adType, state);
    }

    final void recordEvent(AD adData, int trackType, String message) {
        String adType = adData.type;
        if (report.xadAds.containsKey(adType)) {
            PosidStats stats = report.xadAds.get(adType);
            // message is a status such as "200" or an error text and is counted per distinct
            // value; an unknown trackType is ignored.
            switch (trackType) {
                case 0: // request
                    stats.sspReqCodes.increment(message);
                    break;
                case 1: // exposure
                    stats.sspExposureCodes.increment(message);
                    break;
                case 2: // third-party exposure
                    stats.sspThirdPartyExposureCodes.increment(message);
                    break;
                case 3: // click
                    stats.sspClickReqCodes.increment(message);
                    break;
                default:
                    break;
            }
        } else {
            Logger.w("ReportBody", "" + adType + " not found in stats");
        }
    }

    final void addLog(String log) {
        report.info.counter.increment(log);
    }

    final boolean isLogEmpty() {
        // True when there is no info object or its counter has no entries.
        return report.info == null || report.info.counter.codes.isEmpty();
    }

    final String buildReport(int eventType) throws JSONException {
        report.dataType = eventType;
        report.dataTime = System.currentTimeMillis();
        // strPlayId joins the user id with the start time.
        report.strPlayId = report.strUserId + AdConfig.startTime;
        // Passing the current orientation adds the time since the last change to its total without
        // changing orientation, so the report covers time up to now.
        onOrientationChanged(orientation);

        return report.toJson().toString();
    }

    final void unregisterAd(AD adData) {
        report.xadAds.remove(adData.type);
    }

    final void onOrientationChanged(int newOrientation) {
        long now = System.currentTimeMillis();

        // On the first call the start equals now, so zero seconds are added.
        if (orientationStartTime == 0L) {
            orientationStartTime = now;
        }

        new StringBuilder("Orientation change from ").append(orientation).append(" (").append(orientationStartTime).append("")
                .append(newOrientation).append(" (").append(now).append(")");

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Integer division drops the remainder and the start is then reset to now, so a 2500
            // ms span adds 2 s and the remaining 500 ms is lost.
            long seconds = (now - orientationStartTime) / 1000L;
            Logger.i("ReportBody", "addLandscapeTime " + seconds);
            report.landscapeTime = seconds + report.landscapeTime;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            long seconds = (now - orientationStartTime) / 1000L;
            Logger.i("ReportBody", "addPortraitTime " + seconds);
            report.portraitTime = seconds + report.portraitTime;
        }

        // orientation starts at 0, which matches neither constant, so time before the first change
        // is added to neither total.
        orientation = newOrientation;
        orientationStartTime = now;
    }

    /**
     * 计算广告点击数
     */
    final void countRequest(AD adData) {
        String adType = adData.type;
        if (report.xadAds.containsKey(adType)) {
            PosidStats stats = report.xadAds.get(adType);
            // Called from AdTracker.onClick for each click that passes the 500 ms debounce.
            stats.clickCount.incrementAndGet();
        } else {
            Logger.w("ReportBody", "" + adType + " not found in stats");
        }
    }

    final void countImpression(AD adData) {
        String adType = adData.type;
        if (report.xadAds.containsKey(adType)) {
            PosidStats stats = report.xadAds.get(adType);
            // Called from AdTracker.reportExposure once per exposure, before its trackers are
            // sent.
            stats.exposureCount.incrementAndGet();
        } else {
            Logger.w("ReportBody", "" + adType + " not found in stats");
        }
    }

    /**
     * INSTANCE is created when ManagerHolder is first used, and the JVM runs that class
     * initialization only once.
     */
    static final class ManagerHolder {
        static final ReportManager INSTANCE = new ReportManager();
    }
}
