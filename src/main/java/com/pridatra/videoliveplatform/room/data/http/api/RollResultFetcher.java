/*
 * Requests a roll result for a room. The room id, password, time, event id, token and t from
 * RedbagRequest are passed to RedBagApi.getRedBag, together with a fresh random number.
 */
package com.pridatra.videoliveplatform.room.data.http.api;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.model.room.RollResultDataItem;
import com.pridatra.videoliveplatform.room.data.http.api2.RedBagApi;
import com.pridatra.videoliveplatform.room.data.http.request.RedbagRequest;

import java.util.List;
import java.util.Random;

import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class RollResultFetcher
  extends BaseRetrofitFetcher<RedbagRequest, List<RollResultDataItem>>
{
  private final RedBagApi api = retrofit.create(RedBagApi.class);
  
  public RollResultFetcher(AppServices app)
  {
    super(app.getNetService().getHttpClient(app.getApplication()).newBuilder().addInterceptor(new CommonParamsInterceptor(app.getAppMetaInfoService())).addInterceptor(new AuthTokenInterceptor(app.getAccountService())).build(), app.getAccountService());
  }
  
  @Override
  protected String baseUrl()
  {
    return "https://roll.livestream.example";
  }
  
  @Override
  protected Observable<FetcherResponse<List<RollResultDataItem>>> request(RedbagRequest request)
  {
    // A new Random on each call gives a value from 0 to Integer.MAX_VALUE - 1. Concatenating it
    // with "" sends it as decimal text, so 12345 becomes "12345".
    Random rand = new Random();
    String random = "" + rand.nextInt(Integer.MAX_VALUE);
    // No error fallback is attached, so a failed call reaches subscribers as onError.
    return this.api.getRedBag(request.roomId, request.password, request.time, request.eventId, request.token, request.t, random);
  }
}
