/*
 * A single GET to the root path with method=prop.liststicker fixed; Retrofit appends roomid and
 * rid and parses the reply into StickPropInfo.
 */
package com.pridatra.videoliveplatform.room.data.http.api2;

import com.pridatra.videoliveplatform.model.room.StickPropInfo;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;

public abstract interface StickerPropApi
{
  @GET("/?method=prop.liststicker")
  public abstract Observable<FetcherResponse<StickPropInfo>> listStickerProps(@Query("roomid") String roomId, @Query("rid") String rid);
}
