/*
 * A single GET to /member/getRoomExpPower sends the host id as hostid and emits RoomExpPowerInfo
 * wrapped in FetcherResponse.
 */
package com.pridatra.videoliveplatform.room.data.http.api2;

import com.pridatra.videoliveplatform.model.room.RoomExpPowerInfo;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;

public abstract interface RoomExpPowerApi
{
  @GET("/member/getRoomExpPower")
  public abstract Observable<FetcherResponse<RoomExpPowerInfo>> getRoomExpPower(@Query("hostid") String hostId);
}
