/*
 * A single GET for a game rank; hostid and is_detail are primitive ints and are always sent, while
 * a null cate is omitted.
 */
package com.pridatra.videoliveplatform.room.data.http.api2;

import com.pridatra.videoliveplatform.model.room.WeekStarRankInfo;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;

public abstract interface WeekStarRankApi
{
  @GET("/ajax_get_game_rank")
  public abstract Observable<FetcherResponse<WeekStarRankInfo>> getWeekStarGameRank(@Query("hostid") int hostId, @Query("cate") String cate, @Query("is_detail") int isDetail);
}
