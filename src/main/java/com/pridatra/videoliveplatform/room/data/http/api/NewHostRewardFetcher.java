/*
 * Fetches reward info for a new host by host id through a Retrofit API whose client adds common
 * parameters and an auth token.
 */
package com.pridatra.videoliveplatform.room.data.http.api;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.model.room.NewHostRewardInfo;
import com.pridatra.videoliveplatform.room.data.http.api2.NewHostRewardApi;

import rx.Observable;
import rx.functions.Func1;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class NewHostRewardFetcher
  extends BaseRetrofitFetcher<Void, NewHostRewardInfo>
{
  /**
   * Built from the base class's retrofit once super(...) has run. One API proxy serves every call
   * on this fetcher.
   */
  private NewHostRewardApi api = retrofit.create(NewHostRewardApi.class);
  
  public NewHostRewardFetcher(AppServices app)
  {
    super(app.getNetService().getHttpClient(app.getApplication()).newBuilder().addInterceptor(new CommonParamsInterceptor(app.getAppMetaInfoService())).addInterceptor(new AuthTokenInterceptor(app.getAccountService())).build(), app.getAccountService());
  }
  
  @Override
  protected String baseUrl()
  {
    return "https://activities.gate.livestream.example";
  }
  
  @Override
  protected Observable<FetcherResponse<NewHostRewardInfo>> request(Void id)
  {
    return null;
  }
  
  /**
   * Unlike the other fetchers here, this error fallback emits null. Subscribers must therefore
   * null-check the response object itself before reading errno or data.
   */
  public Observable<FetcherResponse<NewHostRewardInfo>> fetchHostReward(String hostId)
  {
    return this.api.getNewHostPrize(hostId).onErrorReturn(new Func1<Throwable, FetcherResponse<NewHostRewardInfo>>()
    {
      @Override
      public FetcherResponse<NewHostRewardInfo> call(Throwable throwable)
      {
        return null;
      }
    });
  }
}
