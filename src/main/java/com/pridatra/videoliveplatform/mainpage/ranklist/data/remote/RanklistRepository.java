/*
 * Fetches ranking data over Retrofit, choosing the endpoint from the request's mode string; the
 * superclass gets an extra false flag.
 */
package com.pridatra.videoliveplatform.mainpage.ranklist.data.remote;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.mainpage.ranklist.data.model.RanklistData;
import com.pridatra.videoliveplatform.mainpage.ranklist.data.remote.api.RanklistRequest;

import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

/**
 * 排行榜
 */

public class RanklistRepository extends BaseRetrofitFetcher<RanklistRequest, RanklistData> {

    private RanklistApi api = retrofit.create(RanklistApi.class);

    public RanklistRepository(AppServices mPandaApp) {
        super(mPandaApp, false);
    }

    @Override
    protected Observable<FetcherResponse<RanklistData>> request(RanklistRequest req) {
        // The modes "day", "week" and "month" go to the station rank endpoint. Any other value,
        // null included, goes to the gift rank endpoint with the mode passed through unchanged.
        return (!"day".equals(req.mode) && !"week".equals(req.mode) && !"month".equals(req.mode)) ? api.getGiftRank(req.mode) : api
                .getStationRank(req.mode);
    }
}
