/*
 * A single GET whose count is passed as a String, so the caller formats it; to and roomid are
 * further query values, and the reply data is a plain String.
 */
package com.pridatra.videoliveplatform.room.data.http.api2;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;

public abstract interface BambooSendApi
{
  @GET("/ajax_bamboos_send")
  public abstract Observable<FetcherResponse<String>> sendBamboos(@Query("bamboos_num") String bambooCount, @Query("to") String to, @Query("roomid") String roomId);
}
