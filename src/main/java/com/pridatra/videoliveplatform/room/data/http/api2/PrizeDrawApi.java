/*
 * Ends a prize draw by id with a form POST, and lists a host's ongoing draws with a GET.
 */
package com.pridatra.videoliveplatform.room.data.http.api2;

import com.pridatra.videoliveplatform.model.room.PrizeDrawDataList;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;

public abstract interface PrizeDrawApi
{
  /**
   * The reply data is typed Object, so callers can rely only on the response wrapper, not on a
   * typed body.
   */
  @FormUrlEncoded
  @POST("/end")
  public abstract Observable<FetcherResponse<Object>> endPrizeDraw(@Field("id") String id);

  @GET("/user/going")
  public abstract Observable<FetcherResponse<PrizeDrawDataList>> getPrizeDrawGoing(@Query("hostid") String hostId);
}
