/*
 * Fetches a list of strings for a room from the bamboo configuration endpoint and returns the API
 * observable unchanged.
 */
package com.pridatra.videoliveplatform.room.data.http.api;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.room.data.http.api2.BambooConfApi;

import java.util.List;

import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class RoomIdListFetcher
  extends BaseRetrofitFetcher<String, List<String>>
{
  private final BambooConfApi api = retrofit.create(BambooConfApi.class);
  
  public RoomIdListFetcher(AppServices app)
  {
    super(app.getNetService().getHttpClient(app.getApplication()).newBuilder().addInterceptor(new CommonParamsInterceptor(app.getAppMetaInfoService())).addInterceptor(new AuthTokenInterceptor(app.getAccountService())).build(), app.getAccountService());
  }
  
  @Override
  protected String baseUrl()
  {
    return "https://static.api.m.livestream.example";
  }
  
  @Override
  protected Observable<FetcherResponse<List<String>>> request(String roomId)
  {
    // This uses the same base URL and BambooConfApi as BambooPropFetcher, but calls getBambooConf.
    // The list comes straight from the API converter, and errors reach subscribers as onError.
    return this.api.getBambooConf(roomId);
  }
}
