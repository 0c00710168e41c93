/*
 * Network fetcher for the two CjCardApi calls, built on BaseRetrofitFetcher with a derived copy of
 * the app's HTTP client and a fixed base URL. Each public method unpacks a request holder into
 * query parameters, passes every emitted response to onResponse when isCacheable is true, and
 * turns any error into a default-constructed FetcherResponse, so subscribers receive a value
 * rather than onError.
 */
package com.pridatra.videoliveplatform.room.view.extend.platformevent.network.fetcher;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.model.room.CjCardInfo;
import com.pridatra.videoliveplatform.model.room.CjCardSendPropInfo;
import com.pridatra.videoliveplatform.room.view.extend.platformevent.network.api.CjCardApi;
import com.pridatra.videoliveplatform.room.view.extend.platformevent.network.request.CjCardInfoRequest;
import com.pridatra.videoliveplatform.room.view.extend.platformevent.network.request.CjPropUseRequest;

import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class CjCardService extends BaseRetrofitFetcher<String, Void> {
    private final CjCardApi api;

    public CjCardService(AppServices appServices) {
        // CommonParamsInterceptor and AuthTokenInterceptor are attached here, so both calls made
        // through api carry them.
        super(appServices.getNetService().getHttpClient(appServices.getApplication()).newBuilder()
                .addInterceptor(new CommonParamsInterceptor(appServices.getAppMetaInfoService()))
                .addInterceptor(new AuthTokenInterceptor(appServices.getAccountService())).build(), appServices.getAccountService());
        // The proxy is created once per service and shared by both public methods; retrofit is a
        // field inherited from BaseRetrofitFetcher.
        api = retrofit.create(CjCardApi.class);
    }

    @Override
    protected Observable<FetcherResponse<Void>> request(String s) {
        return null;
    }

    @Override
    protected String baseUrl() {
        // The paths in CjCardApi begin with a slash, so they resolve from the root of this host.
        return "https://api.m.video-live.example";
    }

    /**
     * 拉取 cj 卡信息
     *
     */
    public Observable<FetcherResponse<CjCardInfo>> fetchCjCardInfo(CjCardInfoRequest params) {
        // The caching step runs before onErrorReturn, so an exception thrown inside onResponse is
        // also replaced by the fallback response.
        return api.getCjCardInfo(params.hostId, params.rid).doOnNext(new rx.functions.Action1() {

            @Override
            public void call(Object o) {
                cacheResponse((FetcherResponse) o);
            }

            public void cacheResponse(FetcherResponse<CjCardInfo> fetcherResponse) {
                if (CjCardService.this.isCacheable()) {
                    CjCardService.this.onResponse(fetcherResponse);
                }
            }

        }).onErrorReturn(new rx.functions.Func1() {

            @Override
            public Object call(Object o) {
                return fallback((Throwable) o);
            }

            public FetcherResponse<CjCardInfo> fallback(Throwable throwable) {
                // Callers cannot detect a failed request through onError; they have to inspect the
                // returned FetcherResponse, which here is freshly constructed and carries nothing
                // set by this code.
                return new FetcherResponse<>();
            }

        });
    }

    /**
     * 使用 cj 道具
     *
     */

    public Observable<FetcherResponse<CjCardSendPropInfo>> useCjProp(CjPropUseRequest params) {
        // Same flow as fetchCjCardInfo: the response is offered to onResponse only when
        // isCacheable is true, and errors become a new FetcherResponse.
        return api.useCjProp(params.hostId, params.type).doOnNext(new rx.functions.Action1() {

            @Override
            public void call(Object o) {
                cacheResponse((FetcherResponse) o);
            }

            public void cacheResponse(FetcherResponse<CjCardSendPropInfo> fetcherResponse) {
                if (CjCardService.this.isCacheable()) {
                    CjCardService.this.onResponse(fetcherResponse);
                }
            }

        }).onErrorReturn(new rx.functions.Func1() {

            @Override
            public Object call(Object o) {
                return fallback((Throwable) o);
            }

            public FetcherResponse<CjCardSendPropInfo> fallback(Throwable throwable) {
                return new FetcherResponse<>();
            }

        });
    }
}
