/*
 * Obtains DawangkaInfo from one of two sources. It asks the DawangkaManager singleton when that
 * singleton reports itself initialised, and the MainPageApi unique-key endpoint otherwise. An
 * error from either branch is replaced by an empty FetcherResponse, so subscribers get one value
 * instead of onError.
 */
package com.pridatra.videoliveplatform.mainpage.main.data.remote.fetcher;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.dawangka.DawangkaManager;
import com.pridatra.videoliveplatform.dawangka.model.DawangkaInfo;
import com.pridatra.videoliveplatform.mainpage.main.data.remote.api.MainPageApi;

import rx.Observable;
import rx.functions.Func1;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class DawangkaFetcher extends BaseRetrofitFetcher<Void, Void> {

    private final MainPageApi api = retrofit.create(MainPageApi.class);

    public DawangkaFetcher(AppServices pandaApp) {
        super(pandaApp);
    }

    @Override
    protected String baseUrl() {
        return "https://api.m.livestream.example";
    }

    public Observable<FetcherResponse<DawangkaInfo>> fetchDawangkaInfo() {
        // Ask the SDK once it is ready, otherwise the server
        return Observable.just(DawangkaManager.getInstance().isInited())
                .flatMap(new Func1<Boolean, Observable<FetcherResponse<DawangkaInfo>>>() {
                    @Override
                    public Observable<FetcherResponse<DawangkaInfo>> call(Boolean inited) {
                        return inited ? DawangkaManager.getInstance().fetchDawangkaInfo() : api.getDawangkaUniKey();
                    }
                })
                .onErrorReturn(new Func1<Throwable, FetcherResponse<DawangkaInfo>>() {
                    @Override
                    public FetcherResponse<DawangkaInfo> call(Throwable throwable) {
                        return new FetcherResponse<>();
                    }
                });
    }

    @Override
    protected Observable<FetcherResponse<Void>> request(Void aVoid) {
        return null;
    }
}
