/*
 * Fetches a short video's danmaku list from a complete request URL through Retrofit. It uses an
 * HTTP client derived from the app's shared client with two interceptors added. request() passes
 * the key string straight to the service as the URL. isCacheable() returns false.
 */
package com.pridatra.videoliveplatform.shortvideo.data.fetcher;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.shortvideo.data.service.ShortVideoDetailService;
import com.pridatra.videoliveplatform.shortvideo.response.DanmakuList;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class ShortVideoDetailFetcher extends BaseRetrofitFetcher<String, DanmakuList> {

    /**
     * Initialized after the superclass constructor has built retrofit from the customized client.
     */
    private ShortVideoDetailService service = retrofit.create(ShortVideoDetailService.class);

    public ShortVideoDetailFetcher(AppServices app) {
        // CommonParamsInterceptor is registered before AuthTokenInterceptor. The account service
        // is passed to the base class as well.
        super(app.getNetService().getHttpClient(app.getApplication()).newBuilder()
                .addInterceptor(new CommonParamsInterceptor(app.getAppMetaInfoService())).addInterceptor(new
                        AuthTokenInterceptor(app.getAccountService())).build(), app.getAccountService());
    }

    @Override
    protected rx.Observable<FetcherResponse<DanmakuList>> request(String url) {
        // The key must be a full URL; with @Url, Retrofit uses it in place of a path resolved
        // against baseUrl().
        return service.getVideoDetail(url);
    }

    @Override
    protected String baseUrl() {
        return "https://vod.gate.streaming.example";
    }

    @Override
    protected boolean isCacheable() {
        return false;
    }
}
