/*
 * Fetches the day gift ranking for an anchor through the base fetcher's typed request path. It
 * uses the single-argument base constructor, so it adds no interceptors of its own.
 */
package com.pridatra.videoliveplatform.room.data.http.api;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.model.room.GiftRankInfo;
import com.pridatra.videoliveplatform.room.data.http.request.AnchorRequest;
import com.pridatra.videoliveplatform.room.data.http.api2.DayGiftRankApi;

import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class GiftRankFetcher extends BaseRetrofitFetcher<AnchorRequest, GiftRankInfo> {

    public GiftRankFetcher(AppServices pandaApp) {
        super(pandaApp);
    }

    /**
     * Initialized after super(pandaApp) returns, per Java field-initialization order, even though
     * it is declared after the constructor.
     */
    DayGiftRankApi api = retrofit.create(DayGiftRankApi.class);

    @Override
    protected Observable<FetcherResponse<GiftRankInfo>> request(AnchorRequest request) {
        return api.getDayGiftRank(request.anchorId);
    }

    @Override
    protected String baseUrl() {
        return "https://giftrank.service.example";
    }
}
