/*
 * Loads the goods in the user's bag through PackageApi. Its client adds common parameters, an auth
 * token and an API version interceptor.
 */
package com.pridatra.videoliveplatform.room.data.http.api;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.ApiVersionInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsInfo;
import com.pridatra.videoliveplatform.room.data.http.api2.PackageApi;

import rx.Observable;
import rx.functions.Func1;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class PackageBagFetcher
  extends BaseRetrofitFetcher<Void, PackageGoodsInfo>
{
  private PackageApi api = retrofit.create(PackageApi.class);
  
  public PackageBagFetcher(AppServices app)
  {
    // PackageGoodsNumFetcher shares this base URL and PackageApi but adds no
    // ApiVersionInterceptor. Requests from the two fetchers can therefore differ in what that
    // interceptor adds.
    super(app.getNetService().getHttpClient(app.getApplication()).newBuilder().addInterceptor(new CommonParamsInterceptor(app.getAppMetaInfoService())).addInterceptor(new AuthTokenInterceptor(app.getAccountService())).addInterceptor(new ApiVersionInterceptor()).build(), app.getAccountService());
  }
  
  @Override
  protected String baseUrl()
  {
    return "https://bag.gate.livestream.example";
  }
  
  @Override
  protected Observable<FetcherResponse<PackageGoodsInfo>> request(Void id)
  {
    return null;
  }
  
  /**
   * A failure emits one FetcherResponse with default fields and then completes, rather than
   * signalling onError. Callers must tell success apart by checking the response fields.
   */
  public Observable<FetcherResponse<PackageGoodsInfo>> fetchPackageBag()
  {
    return this.api.getBagGoods().onErrorReturn(new Func1<Throwable, FetcherResponse<PackageGoodsInfo>>()
    {
      @Override
      public FetcherResponse<PackageGoodsInfo> call(Throwable throwable)
      {
        return new FetcherResponse<>();
      }
    });
  }
}
