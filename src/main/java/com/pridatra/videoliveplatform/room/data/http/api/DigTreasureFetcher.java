/*
 * Wraps the dig-treasure endpoints of DigTreasureApi: treasure info for a host, drawing, the lands
 * gift-given data and chance count for a draw, and paged win records. Each of the five public
 * methods calls one endpoint and shapes the result the same way. doOnNext hands each response to
 * the base onResponse when isCacheable() is true, and onErrorReturn replaces any error with an
 * empty FetcherResponse. Only fetchDigTreasure returns the class's own DigTreasureData type; the
 * others carry their own payload types outside the typed request path.
 */
package com.pridatra.videoliveplatform.room.data.http.api;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.model.room.DigTreasureData;
import com.pridatra.videoliveplatform.model.room.DigTreasureDrawResult;
import com.pridatra.videoliveplatform.model.room.DigTreasureLandsGiftGivenData;
import com.pridatra.videoliveplatform.model.room.DigTreasureRecordList;
import com.pridatra.videoliveplatform.room.data.http.request.LandTimesRequest;
import com.pridatra.videoliveplatform.room.data.http.request.PagedRoomRequest;
import com.pridatra.videoliveplatform.room.data.http.api2.DigTreasureApi;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class DigTreasureFetcher extends BaseRetrofitFetcher<String, DigTreasureData> {
    /**
     * Final Retrofit proxy, set once in the constructor after super(...) returns.
     */
    private final DigTreasureApi api;

    public DigTreasureFetcher(AppServices app) {
        // Client gets the common-params interceptor, then the auth-token one, in that run order.
        super(app.getNetService().getHttpClient(app.getApplication()).newBuilder()
                .addInterceptor(new CommonParamsInterceptor(app.getAppMetaInfoService()))
                .addInterceptor(new AuthTokenInterceptor(app.getAccountService()))
                .build(), app.getAccountService());
        api = retrofit.create(DigTreasureApi.class);
    }

    @Override
    protected String baseUrl() {
        return "https://activity.service.example";
    }

    @Override
    protected Observable<FetcherResponse<DigTreasureData>> request(String s) {
        // Routes through createHostRequest, so a subclass that overrides that hook changes what
        // the base fetch path builds for a host id.
        return createHostRequest(s);
    }

    protected Observable<FetcherResponse<DigTreasureData>> createHostRequest(String hostid) {
        return null;
    }

    /**
     * Calls getDigTreasureInfo with the host id and passes the response through unchanged. On
     * failure the subscriber gets a single empty response and then onCompleted, rather than
     * onError.
     */
    public Observable<FetcherResponse<DigTreasureData>> fetchDigTreasure(String hostid) {
        return api.getDigTreasureInfo(hostid)
                .doOnNext(new Action1<FetcherResponse<DigTreasureData>>() {
                    @Override
                    public void call(FetcherResponse<DigTreasureData> response) {
                        // isCacheable() is asked for each response, so a subclass can switch
                        // caching without touching this chain.
                        if (isCacheable()) {
                            onResponse(response);
                        }
                    }
                }).onErrorReturn(new Func1<Throwable, FetcherResponse<DigTreasureData>>() {
                    @Override
                    public FetcherResponse<DigTreasureData> call(Throwable error) {
                        return new FetcherResponse<DigTreasureData>();
                    }
                });
    }

    /**
     * itemId, land and times are sent positionally. For example, itemId "a", land 2 and times 3
     * are sent as ("a", 2, 3).
     */
    public Observable<FetcherResponse<DigTreasureDrawResult>> drawDigTreasure(final LandTimesRequest request) {
        return api.drawDigTreasure(request.itemId, request.land, request.times)
                .doOnNext(new Action1<FetcherResponse<DigTreasureDrawResult>>() {
                    @Override
                    public void call(FetcherResponse<DigTreasureDrawResult> response) {
                        if (isCacheable()) {
                            onResponse(response);
                        }
                    }
                }).onErrorReturn(new Func1<Throwable, FetcherResponse<DigTreasureDrawResult>>() {
                    @Override
                    public FetcherResponse<DigTreasureDrawResult> call(Throwable error) {
                        return new FetcherResponse<DigTreasureDrawResult>();
                    }
                });
    }

    /**
     * Reads the lands gift-given data for one draw id, with the same cache hook and error fallback
     * as fetchDigTreasure.
     */
    public Observable<FetcherResponse<DigTreasureLandsGiftGivenData>> fetchDrawGiftGiven(String drawId) {
        return api.getDigTreasureLands(drawId)
                .doOnNext(new Action1<FetcherResponse<DigTreasureLandsGiftGivenData>>() {
                    @Override
                    public void call(FetcherResponse<DigTreasureLandsGiftGivenData> response) {
                        if (isCacheable()) {
                            onResponse(response);
                        }
                    }
                }).onErrorReturn(new Func1<Throwable, FetcherResponse<DigTreasureLandsGiftGivenData>>() {
                    @Override
                    public FetcherResponse<DigTreasureLandsGiftGivenData> call(Throwable error) {
                        return new FetcherResponse<DigTreasureLandsGiftGivenData>();
                    }
                });
    }

    /**
     * Gets the draw chance count as an Integer. On error the subscriber receives a freshly
     * constructed response instead of a count from the server, so a caller should check the
     * response before reading the number.
     */
    public Observable<FetcherResponse<Integer>> fetchDrawCount(String drawId) {
        return api.getDigTreasureChance(drawId)
                .doOnNext(new Action1<FetcherResponse<Integer>>() {
                    @Override
                    public void call(FetcherResponse<Integer> response) {
                        if (isCacheable()) {
                            onResponse(response);
                        }
                    }
                }).onErrorReturn(new Func1<Throwable, FetcherResponse<Integer>>() {
                    @Override
                    public FetcherResponse<Integer> call(Throwable error) {
                        return new FetcherResponse<Integer>();
                    }
                });
    }

    /**
     * appId, roomId, pageNo and pageNum are sent positionally in that order, so the order must
     * match getDigTreasureWinRecords.
     */
    public Observable<FetcherResponse<DigTreasureRecordList>> fetchDigTreasureRecords(final PagedRoomRequest request) {
        return api.getDigTreasureWinRecords(request.appId, request.roomId, request.pageNo, request.pageNum)
                .doOnNext(new Action1<FetcherResponse<DigTreasureRecordList>>() {
                    @Override
                    public void call(FetcherResponse<DigTreasureRecordList> response) {
                        if (isCacheable()) {
                            onResponse(response);
                        }
                    }
                }).onErrorReturn(new Func1<Throwable, FetcherResponse<DigTreasureRecordList>>() {
                    @Override
                    public FetcherResponse<DigTreasureRecordList> call(Throwable error) {
                        // Same fallback as the other methods: errors surface as an empty response,
                        // never as onError.
                        return new FetcherResponse<DigTreasureRecordList>();
                    }
                });
    }
}
