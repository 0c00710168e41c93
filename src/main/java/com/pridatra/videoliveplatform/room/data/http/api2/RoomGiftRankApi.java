/*
 * Total and weekly gift ranks for an anchor: both are GETs that take anchor_id and parse into
 * GiftRankInfo, whereas DayGiftRankApi sends the same id as anchorid.
 */
package com.pridatra.videoliveplatform.room.data.http.api2;

import com.pridatra.videoliveplatform.model.room.GiftRankInfo;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;

public abstract interface RoomGiftRankApi
{
  @GET("/room_total_rank")
  public abstract Observable<FetcherResponse<GiftRankInfo>> getTotalGiftRank(@Query("anchor_id") String anchorId);

  @GET("/room_weekly_rank")
  public abstract Observable<FetcherResponse<GiftRankInfo>> getWeeklyGiftRank(@Query("anchor_id") String anchorId);
}
