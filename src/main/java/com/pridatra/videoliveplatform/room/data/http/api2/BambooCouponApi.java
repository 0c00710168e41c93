/*
 * A single GET reads coupons under the fixed activity=quiz filter, and Retrofit adds roomid,
 * giving for example /my_coupon?activity=quiz&roomid=10.
 */
package com.pridatra.videoliveplatform.room.data.http.api2;

import com.pridatra.videoliveplatform.model.room.BambooCouponData;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;

public abstract interface BambooCouponApi
{
  @GET("/my_coupon?activity=quiz")
  public abstract Observable<FetcherResponse<BambooCouponData>> getBambooCoupon(@Query("roomid") String roomId);
}
