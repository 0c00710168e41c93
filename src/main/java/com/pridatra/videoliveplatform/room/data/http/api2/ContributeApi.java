/*
 * A single GET to /api/livemoment carries eight String query values and returns ContributeData.
 */
package com.pridatra.videoliveplatform.room.data.http.api2;

import com.pridatra.videoliveplatform.model.room.ContributeData;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;

public abstract interface ContributeApi
{
  /**
   * Retrofit omits any argument passed as null, so callers can send only the values they have.
   */
  @GET("/api/livemoment")
  public abstract Observable<FetcherResponse<ContributeData>> getContribute(@Query("roomid") String roomId, @Query("hostid") String hostId, @Query("rid") String rid, @Query("nickname") String nickname, @Query("forward") String forward, @Query("backward") String backward, @Query("reason") String reason, @Query("cate") String cate);
}
