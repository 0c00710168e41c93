/*
 * Fetches the skin configuration through Retrofit. The constructor builds a SkinApi proxy from the
 * inherited retrofit instance, and both fetchSkin and the request override call its
 * requestSkinConfig. The two paths differ only in error handling: fetchSkin turns any failure into
 * a single null item followed by completion instead of an onError signal.
 */
package com.pridatra.videoliveplatform.mainpage.skin.fetch;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.mainpage.skin.api.SkinApi;
import com.pridatra.videoliveplatform.mainpage.skin.model.SkinInfo;

import rx.Observable;
import rx.functions.Func1;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class SkinInfoFetcher extends BaseRetrofitFetcher<Void, SkinInfo> {
    SkinApi api;

    public SkinInfoFetcher(AppServices appServices) {
        super(appServices, false);
        api = retrofit.create(SkinApi.class);
    }
    public Observable<FetcherResponse<SkinInfo>> fetchSkin() {
        return api.requestSkinConfig().onErrorReturn(new Func1<Throwable, FetcherResponse<SkinInfo>>() {
            @Override
            public FetcherResponse<SkinInfo> call(Throwable throwable) {
                return fallbackResponse(throwable);
            }

            // Returns null for every throwable, so subscribers to fetchSkin must null-check each
            // item they receive.
            public FetcherResponse<SkinInfo> fallbackResponse(Throwable throwable) {
                return null;
            }
        });
    }

    @Override
    protected Observable<FetcherResponse<SkinInfo>> request(Void aVoid) {
        return api.requestSkinConfig();
    }

    @Override
    protected String baseUrl() {
        return "https://static.api.example";
    }
}
