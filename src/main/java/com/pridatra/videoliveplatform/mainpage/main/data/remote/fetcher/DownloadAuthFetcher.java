package com.pridatra.videoliveplatform.mainpage.main.data.remote.fetcher;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.mainpage.main.data.remote.api.MainPageApi;

import rx.b_2;
import rx.functions.Func1;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class DownloadAuthFetcher extends BaseRetrofitFetcher<Void, Void> {

    private final MainPageApi api = retrofit.create(MainPageApi.class);

    public DownloadAuthFetcher(AppServices pandaApp) {
        super(pandaApp);
    }

    @Override
    protected String baseUrl() {
        return "https://down.api.m.livestream.example";
    }

    public b_2<FetcherResponse<Void>> fetchDownloadAuth(String imei, String guid, String sign) {
        return api.activateAndroidChannel(imei, guid, sign)
                .f(new Func1<Throwable, FetcherResponse<Void>>() {
                    @Override
                    public FetcherResponse<Void> call(Throwable throwable) {
                        return new FetcherResponse<>();
                    }
                });
    }

    @Override
    protected b_2<FetcherResponse<Void>> fetch(Void aVoid) {
        return null;
    }
}
