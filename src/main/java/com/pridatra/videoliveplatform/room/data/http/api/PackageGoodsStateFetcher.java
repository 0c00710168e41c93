/*
 * Fetches the bag's goods state through PackageGoodsApi.getBagNum. Its client adds common
 * parameters, an auth token and an API version interceptor.
 */
package com.pridatra.videoliveplatform.room.data.http.api;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.ApiVersionInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsState;
import com.pridatra.videoliveplatform.room.data.http.api2.PackageGoodsApi;

import rx.Observable;
import rx.functions.Func1;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class PackageGoodsStateFetcher
  extends BaseRetrofitFetcher<Void, PackageGoodsState>
{
  /**
   * Built from the inherited retrofit after super(...) returns, so it targets the base URL below.
   */
  private PackageGoodsApi api = retrofit.create(PackageGoodsApi.class);
  
  public PackageGoodsStateFetcher(AppServices app)
  {
    super(app.getNetService().getHttpClient(app.getApplication()).newBuilder().addInterceptor(new CommonParamsInterceptor(app.getAppMetaInfoService())).addInterceptor(new AuthTokenInterceptor(app.getAccountService())).addInterceptor(new ApiVersionInterceptor()).build(), app.getAccountService());
  }
  
  @Override
  protected String baseUrl()
  {
    return "https://bag.gate.livestream.example";
  }
  
  @Override
  protected Observable<FetcherResponse<PackageGoodsState>> request(Void id)
  {
    return null;
  }
  
  /**
   * A failure is replaced by a FetcherResponse with default fields. The stream then completes
   * normally, so callers must check errno or data instead of waiting for onError.
   */
  public Observable<FetcherResponse<PackageGoodsState>> fetchPackageGoodsState()
  {
    return this.api.getBagNum().onErrorReturn(new Func1<Throwable, FetcherResponse<PackageGoodsState>>()
    {
      @Override
      public FetcherResponse<PackageGoodsState> call(Throwable throwable)
      {
        return new FetcherResponse<>();
      }
    });
  }
}
