/*
 * A single GET reads the bag count; its path has no leading slash, so Retrofit resolves it against
 * the base URL's path, not its root.
 */
package com.pridatra.videoliveplatform.room.data.http.api2;

import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsState;

import retrofit2.http.GET;
import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;

public abstract interface PackageGoodsApi
{
  @GET("api/bag/num")
  public abstract Observable<FetcherResponse<PackageGoodsState>> getBagNum();
}
