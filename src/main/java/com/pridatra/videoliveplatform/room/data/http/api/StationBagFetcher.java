/*
 * Loads a room's station bag info and opens the bag through StationBagApi on the roll host. The
 * base request path goes through fetchStationBagInfo and returns the api Observable unchanged.
 * fetchStationBag opens the bag, passes the result to onResponse when the fetcher is cacheable,
 * and swaps any error for an empty FetcherResponse.
 */
package com.pridatra.videoliveplatform.room.data.http.api;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.model.room.StationBagInfo;
import com.pridatra.videoliveplatform.model.room.StationBagReceiveResultInfo;
import com.pridatra.videoliveplatform.room.data.http.api2.StationBagApi;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

/**
 * The key is a room id string; the base flow yields StationBagInfo.
 */
public class StationBagFetcher extends BaseRetrofitFetcher<String, StationBagInfo> {
    private final StationBagApi api;


    public StationBagFetcher(AppServices app) {
        super(app.getNetService().getOkHttpClient(app.getApplication())
                .newBuilder()
                .addInterceptor(new CommonParamsInterceptor(app.getAppMetaInfoService()))
                .addInterceptor(new AuthTokenInterceptor(app.getAccountService()))
                .build(), app.getAccountService());
        api = retrofit.create(StationBagApi.class);

    }

    @Override
    protected String baseUrl() {
        return "https://roll.example";
    }


    /**
     * Opens the bag for roomid and emits a StationBagReceiveResultInfo, not the StationBagInfo
     * type of the base flow.
     */
    public Observable<FetcherResponse<StationBagReceiveResultInfo>> fetchStationBag(String roomid) {
        return api.openStationBag(roomid).doOnNext(new Action1() {
            @Override
            public void call(Object o) {
                handleResult((FetcherResponse<StationBagReceiveResultInfo>) o);
            }

            public void handleResult(FetcherResponse<StationBagReceiveResultInfo> jingCaiFetcherResponse) {
                // doOnNext sits before onErrorReturn, so the empty fallback response is never
                // passed to onResponse.
                if (StationBagFetcher.this.isCacheable()) {
                    StationBagFetcher.this.onResponse(jingCaiFetcherResponse);
                }
            }
        }).onErrorReturn(new Func1() {
            @Override
            public Object call(Object o) {
                return toEmptyResponse((Throwable) o);
            }

            public FetcherResponse<StationBagReceiveResultInfo> toEmptyResponse(Throwable throwable) {
                // A fresh response with no fields set here, so callers see no result after a
                // failure.
                return new FetcherResponse<>();
            }
        });
    }

    @Override
    protected Observable<FetcherResponse<StationBagInfo>> request(String roomId) {
        // Goes through fetchStationBagInfo so a subclass can override just the api call.
        return fetchStationBagInfo(roomId);
    }

    protected Observable<FetcherResponse<StationBagInfo>> fetchStationBagInfo(String roomId) {
        // No error mapping here, so failures of this call are passed on to the subscriber.
        return api.getStationBagInfo(roomId);
    }
}
