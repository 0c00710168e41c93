/*
 * A single Retrofit GET fetches PK statistics for a host; hostid and type become query parameters,
 * and the Observable emits the wrapped AnchorPkData.
 */
package com.pridatra.videoliveplatform.room.data.http.api2;

import com.pridatra.videoliveplatform.model.room.AnchorPkData;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;

public abstract interface AnchorPkApi
{
  @GET("/ajax_cmic_pkstat")
  public abstract Observable<FetcherResponse<AnchorPkData>> getAnchorPkStat(@Query("hostid") String hostId, @Query("type") String type);
}
