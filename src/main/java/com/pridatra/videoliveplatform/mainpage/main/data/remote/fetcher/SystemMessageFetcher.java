/*
 * Loads one page of system messages from the message host. It maps a PageParams onto the API's
 * page and pageNum arguments through the base fetcher's request hook.
 */
package com.pridatra.videoliveplatform.mainpage.main.data.remote.fetcher;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.mainpage.main.data.remote.api.MainPageApi;
import com.pridatra.videoliveplatform.mainpage.main.data.remote.params.PageParams;
import com.pridatra.videoliveplatform.model.list.SystemMessageInfo;

import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class SystemMessageFetcher extends BaseRetrofitFetcher<PageParams, SystemMessageInfo> {

    private final MainPageApi api = retrofit.create(MainPageApi.class);

    public SystemMessageFetcher(AppServices pandaApp) {
        super(pandaApp, false);
    }

    @Override
    protected String baseUrl() {
        return "https://message.livestream.example";
    }

    @Override
    protected Observable<FetcherResponse<SystemMessageInfo>> request(PageParams pageParams) {
        // Both fields are passed as they are, with no range check. A null PageParams throws
        // NullPointerException, and zero or negative values reach the server unchanged.
        return api.getSystemMessages(pageParams.page, pageParams.pageNum);
    }
}
