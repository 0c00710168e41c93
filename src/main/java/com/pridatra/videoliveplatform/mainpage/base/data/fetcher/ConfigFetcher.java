/*
 * Fetches a PageConfig by id through ConfigApi by plugging that call and its base URL into the
 * generic BaseRetrofitFetcher. MainPageConfigRepository uses it to load the main page config.
 */
package com.pridatra.videoliveplatform.mainpage.base.data.fetcher;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.mainpage.base.data.model.PageConfig;
import com.pridatra.videoliveplatform.mainpage.base.data.api.ConfigApi;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class ConfigFetcher extends BaseRetrofitFetcher<String, PageConfig> {

    ConfigApi api;

    public ConfigFetcher(AppServices pandaApp) {
        super(pandaApp, false);
        // retrofit is the inherited client; the API proxy is built once here and reused for every
        // request.
        api = retrofit.create(ConfigApi.class);
    }

    @Override protected rx.Observable<FetcherResponse<PageConfig>> request(final String id) {
        return api.getConfig(id);
    }

    @Override protected String baseUrl() {
        return "https://config.service.example";
    }
}
