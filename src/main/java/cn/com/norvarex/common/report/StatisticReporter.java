package cn.com.norvarex.common.report;

/**
 * The levels of the lines that {@link Report} takes.
 */
public class StatisticReporter {

    public enum ReportLevel {
        d, i, w, e
    }
}
