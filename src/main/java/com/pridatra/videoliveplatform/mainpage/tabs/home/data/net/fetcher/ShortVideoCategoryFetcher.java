/*
 * Fetcher for the short-video category list. It takes no request value and overrides baseUrl to
 * name its own host, unlike the other fetchers in this package.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.home.data.net.fetcher;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.mainpage.tabs.home.data.net.api.ShortVideoApi;
import com.pridatra.videoliveplatform.shortvideo.model.ShortVideoCategoryList;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class ShortVideoCategoryFetcher extends BaseRetrofitFetcher<Void, ShortVideoCategoryList> {
    private ShortVideoApi api;

    public ShortVideoCategoryFetcher(AppServices pandaApp) {
        super(pandaApp, false);
        api = retrofit.create(ShortVideoApi.class);
    }

    @Override
    protected rx.Observable<FetcherResponse<ShortVideoCategoryList>> request(Void id) {
        // The Void argument is never read, so null is acceptable.
        return api.getCategoryList();
    }

    @Override
    protected String baseUrl() {
        // This returns a constant and touches no fields, so it gives the same value even if
        // invoked from the superclass constructor.
        return "https://vod.gate.streaming.example";
    }
}
