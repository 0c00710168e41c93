/*
 * Creates fleet groups and runs a second group call keyed by room id, both as RxJava streams whose
 * failures become empty FetcherResponse objects. Successful replies are handed to onResponse when
 * isCacheable() holds, before they reach the subscriber. The base request hook forwards to
 * fetchFleetResult, which subclasses can override.
 */
package com.pridatra.videoliveplatform.fleet.data.remote;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.fleet.data.model.FleetGroupIdInfo;
import com.pridatra.videoliveplatform.fleet.data.api.FleetApi;
import com.pridatra.videoliveplatform.fleet.data.request.GroupInfoParams;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class FleetResultFetcher extends BaseRetrofitFetcher<GroupInfoParams, Void> {
    private final FleetApi api;

    public FleetResultFetcher(AppServices pandaApp) {
        super(pandaApp);
        api = retrofit.create(FleetApi.class);
    }

    @Override
    protected String baseUrl() {
        return "https://api.example";
    }

    /**
     * Only name, icon and avatar from the params are sent to addGroup; other fields such as rid
     * are not used here.
     */
    public Observable<FetcherResponse<FleetGroupIdInfo>> createFleet(GroupInfoParams param) {
        return api.addGroup(param.name,param.icon,param.avatar)
                .doOnNext(new Action1<FetcherResponse<FleetGroupIdInfo>>() {
                    @Override
                    public void call(FetcherResponse<FleetGroupIdInfo> createFleetResultFetcherResponse) {
                        // Runs before the item is emitted, so cacheable fetchers see the response
                        // through onResponse first.
                        if (isCacheable()) {
                            onResponse(createFleetResultFetcherResponse);
                        }
                    }
                })
                .onErrorReturn(new Func1<Throwable, FetcherResponse<FleetGroupIdInfo>>() {
                    @Override
                    public FetcherResponse<FleetGroupIdInfo> call(Throwable throwable) {
                        FetcherResponse<FleetGroupIdInfo> response = new FetcherResponse<>();
                        return response;
                    }
                });

    }

    /**
     * Calls canCreateGroup with param.rid only; the reply carries no typed data, so subscribers
     * judge the outcome from the response's own fields such as errno.
     */
    public Observable<FetcherResponse<Void>> removeFleet(GroupInfoParams param) {
        return api.canCreateGroup(param.rid)
                .doOnNext(new Action1<FetcherResponse<Void>>() {
                    @Override
                    public void call(FetcherResponse<Void> voidFetcherResponse) {
                        if (isCacheable()) {
                            onResponse(voidFetcherResponse);
                        }
                    }
                })
                .onErrorReturn(new Func1<Throwable, FetcherResponse<Void>>() {
                    @Override
                    public FetcherResponse<Void> call(Throwable throwable) {
                        FetcherResponse<Void> response = new FetcherResponse<>();
                        return response;
                    }
                });
    }

    /**
     * Forwards to the protected fetchFleetResult, so a subclass changes what the base fetcher
     * requests by overriding that method instead of this one.
     */
    @Override
    protected Observable<FetcherResponse<Void>> request(GroupInfoParams params) {
        Observable<FetcherResponse<Void>> response = fetchFleetResult(params);
        return response;
    }

    protected Observable<FetcherResponse<Void>> fetchFleetResult(GroupInfoParams params) {
        return null;
    }
}
