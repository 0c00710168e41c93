/*
 * Loads one VideoItem by video ID through SingleVideoService. It uses the same
 * interceptor-extended client and account service setup as ShortVideoDetailFetcher. The video ID
 * is the fetcher key and is sent as the "videoid" query parameter. isCacheable() returns false.
 */
package com.pridatra.videoliveplatform.shortvideo.data.fetcher;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.shortvideo.data.service.SingleVideoService;
import com.pridatra.videoliveplatform.shortvideo.model.VideoItem;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class SingleVideoFetcher extends BaseRetrofitFetcher<String, VideoItem> {

    /**
     * Created after super() so the retrofit built on the customized client is in place.
     */
    private SingleVideoService service = retrofit.create(SingleVideoService.class);

    public SingleVideoFetcher(AppServices app) {
        // Same client setup as ShortVideoDetailFetcher: CommonParamsInterceptor first, then
        // AuthTokenInterceptor.
        super(app.getNetService().getHttpClient(app.getApplication()).newBuilder()
                .addInterceptor(new CommonParamsInterceptor(app.getAppMetaInfoService())).addInterceptor(new
                        AuthTokenInterceptor(app.getAccountService())).build(), app.getAccountService());
    }

    @Override
    protected rx.Observable<FetcherResponse<VideoItem>> request(String videoId) {
        return service.getSingleVideo(videoId);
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
