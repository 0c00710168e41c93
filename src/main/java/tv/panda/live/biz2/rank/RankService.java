/*
 * Retrofit endpoint definitions for the rank calls. Each path begins with a slash, so Retrofit
 * resolves it against the host root of whatever base URL the request supplies.
 */
package tv.panda.live.biz2.rank;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.live.biz2.model.rank.RankModel;
import tv.panda.live.biz2.model.rank.RankWeekModel;

public interface RankService {

    @GET("/index.php?method=host.livedata")
    Call<RankModel> fetchHostLiveData(@Query("start")String start, @Query("end") String end);

    @GET("/room_weekly_rank")
    Call<RankWeekModel> fetchWeeklyRank(@Query("anchor_id")  String roomId);

    @GET("/room_total_rank")
    Call<RankWeekModel> fetchTotalRank(@Query("anchor_id") String roomId);
}
