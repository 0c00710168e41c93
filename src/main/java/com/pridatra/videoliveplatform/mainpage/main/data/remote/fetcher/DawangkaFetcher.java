package com.pridatra.videoliveplatform.mainpage.main.data.remote.fetcher;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.dawangka.DawangkaManager;
import com.pridatra.videoliveplatform.dawangka.model.DawangkaInfo;
import com.pridatra.videoliveplatform.mainpage.main.data.remote.api.MainPageApi;

import rx.b_2;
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

    public b_2<FetcherResponse<DawangkaInfo>> fetchDawangkaInfo() {
        // Ask the SDK once it is ready, otherwise the server
        return b_2.a(DawangkaManager.getInstance().isInited())
                .d(new Func1<Boolean, b_2<FetcherResponse<DawangkaInfo>>>() {
                    @Override
                    public b_2<FetcherResponse<DawangkaInfo>> call(Boolean inited) {
                        return inited ? DawangkaManager.getInstance().fetchDawangkaInfo() : api.getDawangkaUniKey();
                    }
                })
                .f(new Func1<Throwable, FetcherResponse<DawangkaInfo>>() {
                    @Override
                    public FetcherResponse<DawangkaInfo> call(Throwable throwable) {
                        return new FetcherResponse<>();
                    }
                });
    }

    @Override
    protected b_2<FetcherResponse<Void>> fetch(Void aVoid) {
        return null;
    }
}
