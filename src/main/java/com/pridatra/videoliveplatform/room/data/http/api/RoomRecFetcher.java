/*
 * Asks the room service where to jump from a given room and returns the AutoSkipModel.Data
 * response as the API emits it.
 */
package com.pridatra.videoliveplatform.room.data.http.api;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.model.room.AutoSkipModel;
import com.pridatra.videoliveplatform.room.data.http.api2.RoomJumpApi;
import com.pridatra.videoliveplatform.room.data.http.request.RoomRecRequest;

import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class RoomRecFetcher
  extends BaseRetrofitFetcher<RoomRecRequest, AutoSkipModel.Data>
{
  /**
   * A package-private field, created from the inherited retrofit after super(...) returns.
   */
  RoomJumpApi api = retrofit.create(RoomJumpApi.class);
  
  public RoomRecFetcher(AppServices app)
  {
    super(app.getNetService().getHttpClient(app.getApplication()).newBuilder().addInterceptor(new CommonParamsInterceptor(app.getAppMetaInfoService())).addInterceptor(new AuthTokenInterceptor(app.getAccountService())).build(), app.getAccountService());
  }
  
  /**
   * Declared public here, while the other fetchers keep request protected, so callers can invoke
   * it directly. Only roomId from the request is sent.
   */
  @Override
  public Observable<FetcherResponse<AutoSkipModel.Data>> request(RoomRecRequest request)
  {
    return this.api.jumpRoom(request.roomId);
  }
  
  @Override
  protected String baseUrl()
  {
    return "https://room.api.m.livestream.example";
  }
}
