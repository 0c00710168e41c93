/*
 * A single GET for a red bag lottery; the reply data is a list of RollResultDataItem.
 */
package com.pridatra.videoliveplatform.room.data.http.api2;

import com.pridatra.videoliveplatform.model.room.RollResultDataItem;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;

public abstract interface RedBagApi
{
  /**
   * Seven String query values are sent; the last goes under the name _, as in ...&t=x&_=y, and
   * Retrofit drops any null one from the URL.
   */
  @GET("/ajax_lottery_redbag")
  public abstract Observable<FetcherResponse<List<RollResultDataItem>>> getRedBag(@Query("roomid") String roomId, @Query("password") String password, @Query("time") String time, @Query("eventid") String eventId, @Query("token") String token, @Query("t") String t, @Query("_") String cacheBuster);
}
