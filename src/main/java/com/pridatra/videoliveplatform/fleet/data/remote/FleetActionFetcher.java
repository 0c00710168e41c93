/*
 * Wraps three FleetApi calls about room activities and gifts as RxJava observables in which errors
 * are turned into ordinary emitted items. The API proxy is built once in the constructor from the
 * retrofit instance held by the base class. fetchFleetItem and createFleetAction hand each
 * successful response to onResponse when isCacheable() holds, while fetchGiftList passes responses
 * through unchanged.
 */
package com.pridatra.videoliveplatform.fleet.data.remote;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.fleet.data.model.FleetActivityInfo;
import com.pridatra.videoliveplatform.fleet.data.model.FleetGiftItemList;
import com.pridatra.videoliveplatform.fleet.data.model.FleetItemInfo;
import com.pridatra.videoliveplatform.fleet.data.api.FleetApi;
import com.pridatra.videoliveplatform.fleet.data.request.CreateMoveRequest;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class FleetActionFetcher extends BaseRetrofitFetcher<Void, Void> {
    private final FleetApi api;

    public FleetActionFetcher(AppServices pandaApp) {
        super(pandaApp);
        // Relies on the inherited retrofit field being ready once super(pandaApp) returns, so the
        // proxy is created here rather than at the field declaration.
        api = retrofit.create(FleetApi.class);
    }

    @Override
    protected String baseUrl() {
        return "https://api.example";
    }

    /**
     * Fetches info for the room id rid; on failure the stream emits a null item instead of an
     * error, so subscribers must check for null before reading the response.
     */
    public Observable<FetcherResponse<FleetItemInfo>> fetchFleetItem(String rid) {
        return api.getActUserInfo(rid)
                .doOnNext(new Action1<FetcherResponse<FleetItemInfo>>() {
                    @Override
                    public void call(FetcherResponse<FleetItemInfo> fleetItemInfoFetcherResponse) {
                        // The response reaches onResponse only when this fetcher reports itself
                        // cacheable; otherwise it is just passed downstream.
                        if (isCacheable()) {
                            onResponse(fleetItemInfoFetcherResponse);
                        }
                    }
                })
                .onErrorReturn(new Func1<Throwable, FetcherResponse<FleetItemInfo>>() {
                    @Override
                    public FetcherResponse<FleetItemInfo> call(Throwable throwable) {
                        return null;
                    }
                });
    }

    /**
     * The eight request fields are passed to addAct in its order. A successful response is
     * passed to onResponse only when isCacheable() holds. A failure is emitted as a newly
     * constructed FetcherResponse, which bypasses that step.
     */
    public Observable<FetcherResponse<FleetActivityInfo>> createFleetAction(CreateMoveRequest request) {
        return api.addAct(request.groupId, request.roomId, request.nick, request.target, request.actStart, request.actEnd, request.giftId, request.barrage)
                .doOnNext(new Action1<FetcherResponse<FleetActivityInfo>>() {
                    @Override
                    public void call(FetcherResponse<FleetActivityInfo> createFleetActionResultFetcherResponse) {
                        if (isCacheable()) {
                            onResponse(createFleetActionResultFetcherResponse);
                        }
                    }
                })
                .onErrorReturn(new Func1<Throwable, FetcherResponse<FleetActivityInfo>>() {
                    @Override
                    public FetcherResponse<FleetActivityInfo> call(Throwable throwable) {
                        // Subscribers receive a freshly constructed FetcherResponse here with none
                        // of its fields set by this code, and the Throwable itself is dropped.
                        FetcherResponse<FleetActivityInfo> response = new FetcherResponse<>();
                        return response;
                    }
                });
    }

    /**
     * Loads the gift list for room rid without any onResponse step; a failure becomes a new, empty
     * FetcherResponse instead of an error signal.
     */
    public Observable<FetcherResponse<FleetGiftItemList>> fetchGiftList(String rid) {
        return api.getRoomGifts(rid)
                .onErrorReturn(new Func1<Throwable, FetcherResponse<FleetGiftItemList>>() {
                    @Override
                    public FetcherResponse<FleetGiftItemList> call(Throwable throwable) {
                        FetcherResponse<FleetGiftItemList> response = new FetcherResponse<>();
                        return response;
                    }
                });
    }

    @Override
    protected Observable<FetcherResponse<Void>> request(Void self) {
        return null;
    }
}
