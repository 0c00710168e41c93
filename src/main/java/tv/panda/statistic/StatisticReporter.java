package tv.panda.statistic;

import tv.panda.videoliveplatform.AppServices;

/**
 * Reports what the web pages ask the app to record.
 */
public class StatisticReporter {

    /**
     * Reports that a page dropped its H5 game id; true once the report is handed to the statistic
     * service.
     */
    public static boolean reportStatistic(AppServices app, String gid) {
        if (app == null || app.getStatisticService() == null) {
            return false;
        }
        app.getStatisticService().reportSourceEvent(app, "-1", "h5gid", gid, "delete");
        return true;
    }
}
