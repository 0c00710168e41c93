/*
 * Fetches the current energy data over HTTP for the energy presenter. The constructor builds an
 * HTTP client with common-parameter and auth-token interceptors and creates the Retrofit service
 * from it. requestEnergy picks the timestamped or untimestamped endpoint and turns any error into
 * an empty response, so the stream it feeds gets a value instead of terminating.
 */
package com.pridatra.videoliveplatform.pgc.room307.data.repository;

import android.text.TextUtils;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.pgc.room307.model.EnergyList;
import com.pridatra.videoliveplatform.pgc.room307.data.service.EnergyApi;

import rx.functions.Func1;
import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

/**
 * <p>
 * 获取当前直播能量数据
 */
public class EnergyRepository extends BaseRetrofitFetcher<Void, EnergyList> {
    private final EnergyApi apiService;

    public EnergyRepository(AppServices app) {
        super(app.getNetService().getHttpClient(app.getApplication()).newBuilder().addInterceptor(new CommonParamsInterceptor(app.getAppMetaInfoService())).addInterceptor(new AuthTokenInterceptor(app.getAccountService())).build(), app.getAccountService());
        // retrofit is an inherited field, available only after the super constructor has run with
        // the client built above.
        apiService = retrofit.create(EnergyApi.class);
    }

    @Override
    protected String baseUrl() {
        return "https://307.pgc.live.example";
    }

    @Override
    protected Observable<FetcherResponse<EnergyList>> request(Void avoid) {
        return null;
    }

    public Observable<FetcherResponse<EnergyList>> requestEnergy(String ts){
        // An error becomes a newly constructed FetcherResponse, so a long-lived subscriber such as
        // the presenter's switchMap stream keeps receiving values instead of being ended by
        // onError.
        return fetchEnergy(ts).onErrorReturn(new Func1<Throwable, FetcherResponse<EnergyList>>() {
                @Override
                public FetcherResponse<EnergyList> call(Throwable throwable) {
                    FetcherResponse<EnergyList> fetcherResponse = new FetcherResponse<>();
                    return fetcherResponse;
                }
            }
        );
    }

    private Observable<FetcherResponse<EnergyList>> fetchEnergy(String ts){
        Observable<FetcherResponse<EnergyList>> observable;
        // TextUtils.isEmpty treats both null and "" as the first-entry case, so both send the
        // request without a time query.
        if(TextUtils.isEmpty(ts)) {
            // 第一次进入直播间的处理，不带时间戳
            observable = apiService.fetchEnergy();
        }else {
            // 之后IM的处理，带上时间戳
            observable = apiService.fetchEnergy(ts);
        }
        return observable;
    }

}
