/*
 * Fetcher that creates a pay order on the pay host. request sends every HeroPayParams field as a
 * form field, then maps the reply so that the returned PayOrderInfo records whether auto pay was
 * asked for.
 */
package com.pridatra.videoliveplatform.hero.data.fetcher;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.hero.data.api.HeroPayApi;
import com.pridatra.videoliveplatform.hero.data.model.PayOrderInfo;
import com.pridatra.videoliveplatform.hero.data.params.HeroPayParams;

import rx.Observable;
import rx.functions.Func1;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

/**
 * 英雄消费创建订单
 */

public class HeroPayFetcher extends BaseRetrofitFetcher<HeroPayParams, PayOrderInfo> {

    private HeroPayApi api;

    public HeroPayFetcher(AppServices pandaApp) {
        super(pandaApp);
        api = retrofit.create(HeroPayApi.class);
    }

    @Override
    protected Observable<FetcherResponse<PayOrderInfo>> request(final HeroPayParams params) {

         // params is final so that the anonymous Func1 can still read autoPay when the reply
         // arrives.
         return api.fetchPay( params.channel, params.platform, params.profession, params.proflevel, params.days,
                params.amount, params.rid, params.sign, params.roomId, params.hostId,
                params.autoPay, params.roomType)
                 .map(new Func1<FetcherResponse<PayOrderInfo>, FetcherResponse<PayOrderInfo>>() {
                     @Override
                     public FetcherResponse<PayOrderInfo> call(FetcherResponse<PayOrderInfo> o) {
                         // 根据自动续费参数标记签约状态
                         if (o.data != null) {
                             // signed comes from the request, not the server. An autoPay of 1
                             // gives true, and 0 or any other value gives false. A reply with null
                             // data passes through unchanged.
                             o.data.signed = params.autoPay == 1;
                         }
                         return o;
                     }
                 });
    }

    @Override
    protected String baseUrl() {
        return "https://vip.pay.live-platform.example";
    }
}
