/*
 * Two GETs for a host's cannon PK feature, one for draw-box data and one for general info; both
 * send hostid, and each reply is wrapped in FetcherResponse.
 */
package com.pridatra.videoliveplatform.room.data.http.api2;

import com.pridatra.videoliveplatform.model.room.CannonPkDrawBoxData;
import com.pridatra.videoliveplatform.model.room.CannonPkInfoData;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;

public abstract interface CannonPkApi
{
  @GET("/ajax_game_pk_drawbox")
  public abstract Observable<FetcherResponse<CannonPkDrawBoxData>> getCannonPkDrawBox(@Query("hostid") String hostId);

  @GET("/ajax_gamepk_info")
  public abstract Observable<FetcherResponse<CannonPkInfoData>> getCannonPkInfo(@Query("hostid") String hostId);
}
