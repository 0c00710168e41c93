/*
 * Loads the preload resource list from the static API host, using a client that skips the errno
 * filter.
 */
package com.pridatra.videoliveplatform.api.fetcher;

import com.pridatra.videoliveplatform.api.service.PreloadApi;
import com.pridatra.videoliveplatform.config3.model.ResourceList;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class ItemListFetcher extends BaseRetrofitFetcher<Void, ResourceList> {

    PreloadApi service = retrofit.create(PreloadApi.class);

    @Override
    protected rx.Observable<FetcherResponse<ResourceList>> request(Void request) {
        // The request argument is ignored, so every call issues the same preload request.
        return service.getPreload();
    }

    public ItemListFetcher(AppServices pandaApp) {
        super(pandaApp, false);
    }

    @Override
    protected String baseUrl() {
        // Called from the base constructor, so it must stay a constant.
        return "https://static.api.m.streamsite.example";
    }
}
