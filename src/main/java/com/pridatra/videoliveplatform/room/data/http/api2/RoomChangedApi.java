/*
 * A single GET on /index.php with method=room.changed fixed in the path; Retrofit adds roomid
 * after it, and the reply is parsed into RoomReformInfo2.
 */
package com.pridatra.videoliveplatform.room.data.http.api2;

import com.pridatra.videoliveplatform.model.room.RoomReformInfo2;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;

public abstract interface RoomChangedApi
{
  @GET("/index.php?method=room.changed")
  public abstract Observable<FetcherResponse<RoomReformInfo2>> getRoomChanged(@Query("roomid") String roomId);
}
