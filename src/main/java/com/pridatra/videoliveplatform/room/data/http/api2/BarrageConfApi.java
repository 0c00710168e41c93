/*
 * Reads and writes a host's barrage configuration; the GET returns raw JSON for the caller to
 * parse, and the POST sends the configuration back as a form field.
 */
package com.pridatra.videoliveplatform.room.data.http.api2;

import com.google.gson.JsonElement;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;

public abstract interface BarrageConfApi
{
  @GET("/ajax_barrage_get_conf")
  public abstract Observable<FetcherResponse<JsonElement>> getBarrageConf(@Query("hostid") String hostId, @Query("from") String from);

  /**
   * With encoded=true, Retrofit sends hostid and conf exactly as given, without escaping them, so
   * the caller must pass values that are already URL-encoded.
   */
  @FormUrlEncoded
  @POST("/ajax_barrage_set_conf")
  public abstract Observable<FetcherResponse<String>> setBarrageConf(@Field(value="hostid", encoded=true) String hostId, @Field(value="conf", encoded=true) String conf);
}
