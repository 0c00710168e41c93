/*
 * Loads the current user's simplified group list through MyGroupListApi. Any failure becomes a
 * default-constructed FetcherResponse, so subscribers always get a value instead of onError.
 * Unlike the two fleet repositories, this class doesn't override baseUrl.
 */
package com.pridatra.videoliveplatform.fleet.data.remote;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.fleet.data.api.MyGroupListApi;
import com.pridatra.videoliveplatform.fleet.data.model.FleetGroupListEntity;

import rx.Observable;
import rx.functions.Func1;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class FleetStatusLoader extends BaseRetrofitFetcher<String,FleetGroupListEntity> {
    private final MyGroupListApi statusService;

    public FleetStatusLoader(AppServices pandaApp)
    {
        super(pandaApp);
        statusService = retrofit.create(MyGroupListApi.class);
    }


    @Override
    protected Observable<FetcherResponse<FleetGroupListEntity>> request(String id) {
        return null;
    }

    /**
     * Takes no arguments, and the response goes to neither handleError nor onResponse before
     * reaching the subscriber.
     */
    public Observable<FetcherResponse<FleetGroupListEntity>> fetchFleetStatus(){
        return statusService.getMyGroupSimpleList().onErrorReturn(new Func1<Throwable, FetcherResponse<FleetGroupListEntity>>() {
            @Override
            public FetcherResponse<FleetGroupListEntity> call(Throwable throwable) {
                return new FetcherResponse<>();
            }
        });
    }
}
