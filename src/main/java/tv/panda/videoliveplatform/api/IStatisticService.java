package tv.panda.videoliveplatform.api;

/**
 * The statistic service as tv.panda.statistic.StatisticService implements it; the same contract as
 * StatisticService.
 */
public interface IStatisticService extends StatisticService {
}
