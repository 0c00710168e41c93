package cn.com.norvarex.common.report;

import android.util.Log;

import cn.com.norvarex.SdkCore;

/**
 * Takes the SDK's errors and warnings while reporting is on, and writes them to the log with the
 * platform they came from.
 */
public class Report {

    private SdkCore core;
    private boolean reportable = true;

    public void bindCore(SdkCore core) {
        this.core = core;
    }

    public boolean isReportable() {
        return reportable;
    }

    public void setReportable(boolean reportable) {
        this.reportable = reportable;
    }

    public void report(StatisticReporter.ReportLevel level, String tag, String message) {
        if (!reportable) {
            return;
        }
        String line = prefix() + message;
        switch (level) {
            case e:
                Log.e(tag, line);
                break;
            case w:
                Log.w(tag, line);
                break;
            case i:
                Log.i(tag, line);
                break;
            default:
                Log.d(tag, line);
                break;
        }
    }

    public void report(String tag, Throwable e) {
        if (reportable) {
            Log.e(tag, prefix() + e, e);
        }
    }

    public void report(Throwable e) {
        report(Report.class.getSimpleName(), e);
    }

    public void reportError(String tag, Throwable e) {
        report(tag, e);
    }

    public void reportError(Throwable e) {
        report(e);
    }

    public void reportException(Throwable e) {
        report(e);
    }

    public void reportException(String tag, Throwable e) {
        report(tag, e);
    }

    private String prefix() {
        if (core != null && core.getPlatformInfo() != null) {
            return "[" + core.getPlatformInfo().getThirdPlatformId() + "] ";
        }
        return "";
    }

    public void destroy() {
        core = null;
    }
}
