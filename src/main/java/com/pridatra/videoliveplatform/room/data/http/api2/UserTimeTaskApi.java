/*
 * Fetches the user's timed-task data with a GET and buys one with a form POST that carries act and
 * id; the buy reply's data is typed Object.
 */
package com.pridatra.videoliveplatform.room.data.http.api2;

import com.pridatra.videoliveplatform.model.room.UserTimeTaskData;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;

public abstract interface UserTimeTaskApi
{
  @GET("/pay/actinfo")
  public abstract Observable<FetcherResponse<UserTimeTaskData>> getUserTimeTaskInfo();

  @FormUrlEncoded
  @POST("/pay/buy")
  public abstract Observable<FetcherResponse<Object>> buyUserTimeTask(@Field("act") String act, @Field("id") String id);
}
