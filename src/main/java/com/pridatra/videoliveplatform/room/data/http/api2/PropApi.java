package com.pridatra.videoliveplatform.room.data.http.api2;

import com.google.gson.JsonElement;
import com.pridatra.videoliveplatform.model.room.PropInfo;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;

public abstract interface PropApi
{
  @GET("/?method=prop.listprop")
  public abstract Observable<FetcherResponse<PropInfo>> listProps(@Query("roomid") String roomId, @Query("cate") String cate, @Query("rn") String rn, @Query("sign") String sign);

  /**
   * hostname is marked encoded, so Retrofit sends it exactly as given; callers must URL-encode it
   * first.
   */
  @GET("/?method=prop.sendprop")
  public abstract Observable<FetcherResponse<JsonElement>> sendProp(@Query("rid") String rid, @Query("to") String to, @Query(value="hostname", encoded=true) String hostName, @Query("roomid") String roomId, @Query("gid") String giftId, @Query("count") String count, @Query("rn") String rn, @Query("sign") String sign, @Query("giftname") String giftName, @Query("price") String price, @Query("cate") String cate);
}
