/*
 * Reads the switch list, writes a single switch and sets the main switch through PushSwitchApi on
 * the raw base Retrofit fetcher. Writing one switch goes through the base fetcher's fetchItem, and
 * its DataItem is reshaped into a FleetOperationResult tagged with the request's key. The other
 * two calls emit the server envelope directly and pass it to onResponse when isCacheable() is
 * true. Every public chain ends in onErrorReturn, so failures arrive as values.
 */
package com.pridatra.videoliveplatform.fleet.data.remote;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.fleet.data.api.PushSwitchApi;
import com.pridatra.videoliveplatform.fleet.data.model.FleetPushSwitchEntity;
import com.pridatra.videoliveplatform.fleet.data.model.FleetOperationResult;
import com.pridatra.videoliveplatform.fleet.data.request.RoleParams;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import tv.panda.core.data.fetcher.FetcherException;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.data.repository.DataItem;
import tv.panda.videoliveplatform.AppServices;

public class PushSwitchDataSource extends BaseRetrofitFetcher{
    /**
     * Retrofit proxy created once in the constructor and used by fetchSwitchState, getPushSwitch
     * and setSwitchState.
     */
    private final PushSwitchApi pushSwitchApi;

    public PushSwitchDataSource(AppServices pandaApp) {
        super(pandaApp);
        pushSwitchApi = retrofit.create(PushSwitchApi.class);
    }

    @Override
    protected String baseUrl() {
        return "https://api.m.streamhost.example";
    }

    // Default request of the base fetcher
    @Override
    protected Observable request(Object param) {
        // Any non-null argument other than a RoleParams throws ClassCastException here; a null one
        // reaches fetchSwitchState and fails on its first field read.
        return fetchSwitchState((RoleParams) param);
    }

    /**
     * Sends key, name and status, in that order, to PushSwitchApi.setPushSwitch and returns the
     * raw envelope with no mapping or error handling of its own.
     */
    protected Observable<FetcherResponse<FleetOperationResult>> fetchSwitchState(RoleParams id) {
        return pushSwitchApi.setPushSwitch(id.key,id.name,id.status);
    }

    /**
     * Fetches the switch list using only param.extra; the other RoleParams fields are ignored.
     */
    public Observable<FetcherResponse<FleetPushSwitchEntity>> getPushSwitch(RoleParams param){
        return pushSwitchApi.getPushSwitchList(param.extra)
                .doOnNext(new Action1<FetcherResponse<FleetPushSwitchEntity>>() {
                    @Override
                    public void call(FetcherResponse<FleetPushSwitchEntity> fleetPushSwitchEntityFetcherResponse) {
                        onResult(fleetPushSwitchEntityFetcherResponse);
                    }

                    // Runs before onErrorReturn, so only real server replies can reach onResponse,
                    // never the empty substitute built on error.
                    public void onResult(FetcherResponse<FleetPushSwitchEntity> fleetPushSwitchEntityFetcherResponse) {
                        if (isCacheable()) {
                            onResponse(fleetPushSwitchEntityFetcherResponse);
                        }
                    }
                })
                .onErrorReturn(new Func1<Throwable, FetcherResponse<FleetPushSwitchEntity>>() {
                    @Override
                    public FetcherResponse<FleetPushSwitchEntity> call(Throwable throwable) {
                        return mapError(throwable);
                    }

                    public FetcherResponse<FleetPushSwitchEntity> mapError(Throwable throwable) {
                        // Drops the throwable and emits a new envelope, so subscribers see onNext
                        // rather than onError.
                        return new FetcherResponse<>();
                    }
                });
    }

    /**
     * Writes one switch via fetchItem. The emitted FleetOperationResult always carries
     * request.key, so callers can tell which switch a reply belongs to.
     */
    public Observable<DataItem<FleetOperationResult>> setPushSwitch(final RoleParams request){
        // Runs the default request through the base fetcher
        return fetchItem(request)
                .map(new Func1<DataItem<FleetOperationResult>,DataItem<FleetOperationResult>>() {
                    @Override
                    public DataItem<FleetOperationResult> call(DataItem<FleetOperationResult> result) {
                        return mapResult(result);
                    }

                    public DataItem<FleetOperationResult> mapResult(DataItem<FleetOperationResult> setSiwtchStateResultFetcherResponse) {
                        // Both branches attach a CONTENT exception. A missing item or payload
                        // gives result false with a fixed non-empty message, while a present
                        // payload copies data.result with an empty message, so callers must read
                        // the flag, not the error.
                        if (setSiwtchStateResultFetcherResponse == null
                                || setSiwtchStateResultFetcherResponse.data == null) {
                            return new DataItem<>(2, new FleetOperationResult(false,request.key),
                                    new FetcherException(FetcherException.Type.CONTENT, 0, "网络错误"));
                        }
                        // For example, data.result false with request.key k yields
                        // FleetOperationResult(false, k); the key always comes from the request,
                        // never from the reply.
                        return new DataItem<>(2, new FleetOperationResult(setSiwtchStateResultFetcherResponse.data.result,request.key),
                                new FetcherException(FetcherException.Type.CONTENT, 0, ""));
                    }
                })
                .onErrorReturn(new Func1<Throwable, DataItem<FleetOperationResult>>() {
                    @Override
                    public DataItem<FleetOperationResult> call(Throwable throwable) {
                        return mapError(throwable);
                    }

                    public DataItem<FleetOperationResult> mapError(
                            Throwable throwable) {
                        // Unlike the map branches, a thrown failure keeps its throwable as the
                        // error, and the result is still tagged with request.key.
                        return new DataItem<>(2, new FleetOperationResult(false,request.key),
                                throwable);
                    }
                });
    }

    /**
     * Sets the main switch from request.status alone and emits the envelope as is; key, name and
     * extra are not sent.
     */
    public Observable<FetcherResponse<FleetOperationResult>> setSwitchState(final RoleParams request){
        return pushSwitchApi.setMainPushSwitch(request.status)
                .doOnNext(new Action1<FetcherResponse<FleetOperationResult>>() {
                    @Override
                    public void call(FetcherResponse<FleetOperationResult> voidFetcherResponse) {
                        onResult(voidFetcherResponse);
                    }

                    public void onResult(FetcherResponse<FleetOperationResult> voidFetcherResponse) {
                        if(isCacheable()){
                            onResponse(voidFetcherResponse);
                        }
                    }
                })
                .onErrorReturn(new Func1<Throwable, FetcherResponse<FleetOperationResult>>() {
                    @Override
                    public FetcherResponse<FleetOperationResult> call(Throwable throwable) {
                        return mapError(throwable);
                    }

                    public FetcherResponse<FleetOperationResult> mapError(Throwable throwable) {
                        // The throwable is dropped, and this empty envelope bypasses onResponse
                        // because doOnNext runs upstream of it.
                        return new FetcherResponse<>();

                    }
                });
    }
}
