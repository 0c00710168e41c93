/*
 * Takes goods from the bag for a host in a room. The BagTakeRequest fields are passed to
 * PackageTakeApi.takeBagGoods on a client with common-parameter, auth-token and API-version
 * interceptors.
 */
package com.pridatra.videoliveplatform.room.data.http.api;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.ApiVersionInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsSendResponse;
import com.pridatra.videoliveplatform.room.data.http.api2.PackageTakeApi;
import com.pridatra.videoliveplatform.room.data.http.request.BagTakeRequest;

import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class PackageGoodsSendFetcher
  extends BaseRetrofitFetcher<BagTakeRequest, PackageGoodsSendResponse>
{
  private PackageTakeApi api = retrofit.create(PackageTakeApi.class);
  
  public PackageGoodsSendFetcher(AppServices app)
  {
    super(app.getNetService().getHttpClient(app.getApplication()).newBuilder().addInterceptor(new CommonParamsInterceptor(app.getAppMetaInfoService())).addInterceptor(new AuthTokenInterceptor(app.getAccountService())).addInterceptor(new ApiVersionInterceptor()).build(), app.getAccountService());
  }
  
  @Override
  protected String baseUrl()
  {
    return "https://bag.gate.livestream.example";
  }
  
  @Override
  protected Observable<FetcherResponse<PackageGoodsSendResponse>> request(BagTakeRequest request)
  {
    // num is sent as its decimal text, so 5 becomes "5". No error fallback is attached, so a
    // failed call reaches subscribers as onError.
    return this.api.takeBagGoods(request.goodsId, request.expire, String.valueOf(request.num), request.hostId, request.roomId);
  }
}
