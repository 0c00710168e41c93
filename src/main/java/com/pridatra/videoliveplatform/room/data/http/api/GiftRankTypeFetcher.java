/*
 * Fetches a host's gift ranking, weekly or total, through the base fetcher's typed request path.
 * request leaves the endpoint choice to requestRank. It then lifts the result through an operator
 * that forwards items and completion unchanged but wraps any error in a FetcherException, so
 * downstream code sees one error type. request is final, so subclasses cannot skip that wrapping.
 */
package com.pridatra.videoliveplatform.room.data.http.api;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.model.room.GiftRankInfo;
import com.pridatra.videoliveplatform.room.data.http.request.GiftRankRequest;
import com.pridatra.videoliveplatform.room.data.http.api2.RoomGiftRankApi;

import rx.Observable;
import rx.Observable.Operator;
import rx.Subscriber;
import tv.panda.core.data.fetcher.FetcherException;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class GiftRankTypeFetcher extends BaseRetrofitFetcher<GiftRankRequest, GiftRankInfo> {
    private final RoomGiftRankApi api;

    public GiftRankTypeFetcher(AppServices app) {
        // Client gets common params, then the auth token, in that run order.
        super(app.getNetService().getHttpClient(app.getApplication()).newBuilder()
                .addInterceptor(new CommonParamsInterceptor(app.getAppMetaInfoService()))
                .addInterceptor(new AuthTokenInterceptor(app.getAccountService()))
                .build(), app.getAccountService());
        api = retrofit.create(RoomGiftRankApi.class);
    }

    @Override
    protected String baseUrl() {
        return "https://rank.service.example";
    }

    @Override
    protected final Observable<FetcherResponse<GiftRankInfo>> request(GiftRankRequest req) {
        return requestRank(req)
                .lift(new Operator<FetcherResponse<GiftRankInfo>, FetcherResponse<GiftRankInfo>>() {
                    // Called once per subscription. The returned subscriber is built with the
                    // downstream subscriber as its parent, which in RxJava 1 shares the
                    // subscription list, so unsubscribing downstream also unsubscribes from the
                    // upstream call.
                    @Override
                    public Subscriber<? super FetcherResponse<GiftRankInfo>> call(final Subscriber<? super FetcherResponse<GiftRankInfo>> subscriber) {
                        // Passes results through and wraps any error in a FetcherException
                        return new Subscriber<FetcherResponse<GiftRankInfo>>(subscriber) {
                            @Override
                            public void onCompleted() {
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Every upstream error, whatever its type, reaches the subscriber
                                // as a FetcherException built from it.
                                subscriber.onError(new FetcherException(e));
                            }

                            @Override
                            public void onNext(FetcherResponse<GiftRankInfo> giftRankItems) {
                                subscriber.onNext(giftRankItems);
                            }
                        };
                    }
                });
    }

    private Observable<FetcherResponse<GiftRankInfo>> requestRank(GiftRankRequest req) {
        // Only RankType.WEEK selects the weekly endpoint. Every other value falls through to
        // getTotalGiftRank, including a null rankType, since == on null does not throw.
        return req.rankType == GiftRankRequest.RankType.WEEK ?
                api.getWeeklyGiftRank(req.hostId) :
                api.getTotalGiftRank(req.hostId);
    }
}
