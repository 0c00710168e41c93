/*
 * Retrofit calls for the /wabao feature: an info lookup by host id, plus lands, chance, draw and
 * win-record calls that each take an id string; only the draw call is a POST.
 */
package com.pridatra.videoliveplatform.room.data.http.api2;

import com.pridatra.videoliveplatform.model.room.DigTreasureData;
import com.pridatra.videoliveplatform.model.room.DigTreasureDrawResult;
import com.pridatra.videoliveplatform.model.room.DigTreasureLandsGiftGivenData;
import com.pridatra.videoliveplatform.model.room.DigTreasureRecordList;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;

public abstract interface DigTreasureApi
{
  /**
   * As a form POST, the draw sends id, land and times in the body rather than the URL; times is a
   * String, so the caller formats the count.
   */
  @FormUrlEncoded
  @POST("/wabao/draw")
  public abstract Observable<FetcherResponse<DigTreasureDrawResult>> drawDigTreasure(@Field("id") String id, @Field("land") String land, @Field("times") String times);

  @GET("/wabao/lands")
  public abstract Observable<FetcherResponse<DigTreasureLandsGiftGivenData>> getDigTreasureLands(@Query("id") String id);

  @GET("/wabao/getinfo")
  public abstract Observable<FetcherResponse<DigTreasureData>> getDigTreasureInfo(@Query("hostid") String hostId);

  @GET("/wabao/get_chance")
  public abstract Observable<FetcherResponse<Integer>> getDigTreasureChance(@Query("id") String id);

  /**
   * This call is paged; pageno and pagenum are primitive ints and are always sent, so pageno 2
   * with pagenum 20 adds &pageno=2&pagenum=20.
   */
  @GET("/wabao/user_winrecord")
  public abstract Observable<FetcherResponse<DigTreasureRecordList>> getDigTreasureWinRecords(@Query("id") String id, @Query("rid") String rid, @Query("pageno") int pageNo, @Query("pagenum") int pageNum);
}
