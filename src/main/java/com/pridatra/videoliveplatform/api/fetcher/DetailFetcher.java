/*
 * Fetches stream details for a batch of room ids by passing them to the stream-info API as one
 * joined argument. The response is delivered on the IO scheduler, and results are never cached.
 */
package com.pridatra.videoliveplatform.api.fetcher;

import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.api.request.RoomIdBatch;
import com.pridatra.videoliveplatform.api.service.StreamInfoApi;
import com.pridatra.videoliveplatform.config3.model.VideoInfoMap;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class DetailFetcher extends BaseRetrofitFetcher<RoomIdBatch, VideoInfoMap> {

    /**
     * Runs after the base constructor has assigned retrofit, which is why this field initializer
     * can use it.
     */
    protected StreamInfoApi service = retrofit.create(StreamInfoApi.class);

    public DetailFetcher(AppServices pandaApp) {
        // The client gets the common-params and auth-token interceptors but no errno filter,
        // unlike the single-argument base constructor.
        super(pandaApp.getNetService().getOkHttpClient(pandaApp.getApplication()).newBuilder()
                        .addInterceptor(new CommonParamsInterceptor(pandaApp.getAppMetaInfoService()))
                        .addInterceptor(new AuthTokenInterceptor(pandaApp.getAccountService()))
                        .build(),
                pandaApp.getAccountService());
    }

    @Override
    protected rx.Observable<FetcherResponse<VideoInfoMap>> request(RoomIdBatch roomIds) {
        return service.getStreamInfo(roomIds.join()).subscribeOn(rx.schedulers.Schedulers.io());
    }

    @Override
    protected boolean isCacheable() {
        return false;
    }
}
