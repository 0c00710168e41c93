/*
 * Two GETs on the same index.php route, told apart by the fixed method query value, each taking a
 * room id.
 */
package com.pridatra.videoliveplatform.room.data.http.api2;

import com.google.gson.JsonElement;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;

public abstract interface BambooConfApi
{
  /**
   * Retrofit appends roomid after the fixed query, so roomid 10 gives
   * /index.php?method=clientconf.bambooconf&roomid=10.
   */
  @GET("/index.php?method=clientconf.bambooconf")
  public abstract Observable<FetcherResponse<List<String>>> getBambooConf(@Query("roomid") String roomId);

  @GET("/index.php?method=clientconf.bamboogift")
  public abstract Observable<FetcherResponse<JsonElement>> getBambooGift(@Query("roomid") String roomId);
}
