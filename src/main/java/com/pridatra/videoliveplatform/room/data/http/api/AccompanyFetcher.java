/*
 * Makes two room-order calls through a Retrofit API whose client adds common parameters and an
 * auth token. Each call passes a successful response to onResponse when the base fetcher reports
 * isCacheable. Any error is turned into an empty FetcherResponse, so subscribers receive onNext
 * rather than onError.
 */
package com.pridatra.videoliveplatform.room.data.http.api;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.model.room.AccompanyInfo;
import com.pridatra.videoliveplatform.model.room.GrabOrderInfo;
import com.pridatra.videoliveplatform.room.data.http.api2.AccompanyOrderApi;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class AccompanyFetcher
  extends BaseRetrofitFetcher<Void, Void>
{
  /**
   * This field initializer reads retrofit from the base class. Java runs it after super(...)
   * returns, so the base constructor must have built retrofit by then.
   */
  private final AccompanyOrderApi api = retrofit.create(AccompanyOrderApi.class);
  
  public AccompanyFetcher(AppServices app)
  {
    // newBuilder derives a separate client, so the two added interceptors belong to this fetcher's
    // client alone.
    super(app.getNetService().getHttpClient(app.getApplication()).newBuilder().addInterceptor(new CommonParamsInterceptor(app.getAppMetaInfoService())).addInterceptor(new AuthTokenInterceptor(app.getAccountService())).build(), app.getAccountService());
  }
  
  @Override
  protected String baseUrl()
  {
    return "https://dakki.gate.livestream.example";
  }
  
  @Override
  protected Observable<FetcherResponse<Void>> request(Void id)
  {
    return null;
  }
  
  /**
   * Emits the server's AccompanyInfo response for the room. On a network or parse failure it emits
   * a FetcherResponse with default fields instead.
   */
  public Observable<FetcherResponse<AccompanyInfo>> fetchAccompanyInfo(String roomId)
  {
    return this.api.getRoomOrder(roomId).doOnNext(new Action1<FetcherResponse<AccompanyInfo>>()
    {
      @Override
      public void call(FetcherResponse<AccompanyInfo> response)
      {
        if (isCacheable()) {
          onResponse(response);
        }
      }
    }).onErrorReturn(new Func1<Throwable, FetcherResponse<AccompanyInfo>>()
    {
      @Override
      public FetcherResponse<AccompanyInfo> call(Throwable throwable)
      {
        // The throwable is dropped. Callers must inspect the response fields, because no error
        // callback fires.
        return new FetcherResponse<>();
      }
    });
  }
  
  /**
   * Uses the same caching hook and error fallback as fetchAccompanyInfo, here to place an order
   * with the order id, room id and rid.
   */
  public Observable<FetcherResponse<GrabOrderInfo>> grabOrder(String orderId, String roomId, int rid)
  {
    return this.api.makeOrder(orderId, roomId, rid).doOnNext(new Action1<FetcherResponse<GrabOrderInfo>>()
    {
      @Override
      public void call(FetcherResponse<GrabOrderInfo> response)
      {
        if (isCacheable()) {
          onResponse(response);
        }
      }
    }).onErrorReturn(new Func1<Throwable, FetcherResponse<GrabOrderInfo>>()
    {
      @Override
      public FetcherResponse<GrabOrderInfo> call(Throwable throwable)
      {
        return new FetcherResponse<>();
      }
    });
  }
}
