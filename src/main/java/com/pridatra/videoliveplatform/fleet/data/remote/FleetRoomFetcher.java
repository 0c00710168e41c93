/*
 * Sends group chat messages and reads a room's online total through FleetApi, turning any failure
 * into an empty FetcherResponse so streams deliver an item instead of an error. Neither call
 * passes responses to onResponse.
 */
package com.pridatra.videoliveplatform.fleet.data.remote;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.fleet.data.model.FleetTotalInfo;
import com.pridatra.videoliveplatform.fleet.data.api.FleetApi;
import com.pridatra.videoliveplatform.fleet.data.request.TopicPublishParams;

import rx.Observable;
import rx.functions.Func1;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class FleetRoomFetcher extends BaseRetrofitFetcher<TopicPublishParams, Object> {
    /**
     * Assigned once in the constructor and not changed anywhere else in this class.
     */
    private FleetApi api;

    public FleetRoomFetcher(AppServices pandaApp) {
        super(pandaApp);
        api = retrofit.create(FleetApi.class);
    }

    @Override
    protected String baseUrl() {
        return "https://api.example";
    }

    @Override
    protected Observable<FetcherResponse<Object>> request(TopicPublishParams param) {
        return null;
    }

    /**
     * Posts param.content to the group param.groupId via sendGroupChat; the reply is typed as
     * Object, so callers have no typed payload to read.
     */
    public Observable<FetcherResponse<Object>> fetchFleetInfo(final TopicPublishParams param) {
        return api.sendGroupChat(param.groupId,param.content)
                .onErrorReturn(new Func1<Throwable, FetcherResponse<Object>>() {
                    @Override
                    public FetcherResponse<Object> call(Throwable throwable) {
                        FetcherResponse<Object> response = new FetcherResponse<>();
                        return response;
                    }
                });
    }

    /**
     * Asks getOnlineTotal for room rid; an error becomes a new FetcherResponse with no data set by
     * this code, so callers must check data before use.
     */
    public Observable<FetcherResponse<FleetTotalInfo>> fetchRoomFleet(String rid) {
        return api.getOnlineTotal(rid)
                .onErrorReturn(new Func1<Throwable, FetcherResponse<FleetTotalInfo>>() {
                    @Override
                    public FetcherResponse<FleetTotalInfo> call(Throwable throwable) {
                        FetcherResponse<FleetTotalInfo> response = new FetcherResponse<>();
                        return response;
                    }
                });
    }
}
