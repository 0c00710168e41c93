/*
 * Fetcher that looks up stream pull information for a single id through StreamInfoApi and delivers
 * it as AutoPlayVideoInfo.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.home.data.net.fetcher;

import com.pridatra.videoliveplatform.api.service.StreamInfoApi;
import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.mainpage.base.data.model.AutoPlayVideoInfo;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class AutoPlayVideoInfoFetcher extends BaseRetrofitFetcher<String, AutoPlayVideoInfo> {
    private StreamInfoApi api;
    public AutoPlayVideoInfoFetcher(AppServices app){
        super(app, false);
        // The API proxy is created once per fetcher from the base class's retrofit instance.
        api = retrofit.create(StreamInfoApi.class);
    }

    @Override
    protected rx.Observable<FetcherResponse<AutoPlayVideoInfo>> request(String id) {
        // The id string is passed through unchanged. No null or empty check is made here.
        return api.getStreamPullInfo(id);
    }
}
