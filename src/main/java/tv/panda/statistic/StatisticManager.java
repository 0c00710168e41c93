package tv.panda.statistic;

/**
 * Hands the Application the process's one statistic service.
 */
public final class StatisticManager {
    private StatisticManager() {
    }

    public static tv.panda.videoliveplatform.api.StatisticService getInstance() {
        return StatisticService.getInstance();
    }
}
