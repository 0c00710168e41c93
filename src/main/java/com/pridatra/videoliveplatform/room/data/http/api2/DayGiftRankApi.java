/*
 * A single GET reads the day's gift ranking, keyed by anchorid, and parses it into the same
 * GiftRankInfo model used by RoomGiftRankApi.
 */
package com.pridatra.videoliveplatform.room.data.http.api2;

import com.pridatra.videoliveplatform.model.room.GiftRankInfo;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;

public abstract interface DayGiftRankApi
{
  @GET("/day_rank")
  public abstract Observable<FetcherResponse<GiftRankInfo>> getDayGiftRank(@Query("anchorid") String anchorId);
}
