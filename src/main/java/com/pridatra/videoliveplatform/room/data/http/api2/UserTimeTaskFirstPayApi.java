/*
 * A single GET with no parameters; its query values type=v2 and lev=2 are fixed in the path, and
 * the reply is parsed into UserTimeTaskFirstPayData.
 */
package com.pridatra.videoliveplatform.room.data.http.api2;

import com.pridatra.videoliveplatform.model.room.UserTimeTaskFirstPayData;

import retrofit2.http.GET;
import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;

public abstract interface UserTimeTaskFirstPayApi
{
  @GET("/package/get?type=v2&lev=2")
  public abstract Observable<FetcherResponse<UserTimeTaskFirstPayData>> getUserTimeTaskFirstPay();
}
