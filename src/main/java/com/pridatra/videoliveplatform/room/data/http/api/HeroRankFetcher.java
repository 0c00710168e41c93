/*
 * Fetches the member ranking of a room through the base fetcher's typed request path. It uses the
 * single-argument base constructor and adds no interceptors of its own.
 */
package com.pridatra.videoliveplatform.room.data.http.api;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.model.room.HeroRankInfo;
import com.pridatra.videoliveplatform.room.data.http.request.RoomRequest;
import com.pridatra.videoliveplatform.room.data.http.api2.RoomMemberRankApi;

import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class HeroRankFetcher extends BaseRetrofitFetcher<RoomRequest, HeroRankInfo> {

    public HeroRankFetcher(AppServices pandaApp) {
        super(pandaApp);
    }

    /**
     * Created after super(pandaApp) completes, since field initializers run after the super
     * constructor call.
     */
    RoomMemberRankApi api = retrofit.create(RoomMemberRankApi.class);

    @Override
    protected Observable<FetcherResponse<HeroRankInfo>> request(RoomRequest request) {
        return api.getRoomMemberRank(request.roomId);
    }

    @Override
    protected String baseUrl() {
        return "https://herorank.service.example";
    }
}
