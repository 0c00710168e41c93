/*
 * Fetches one page of the voice chat index list from a fixed host, passing the page number and
 * page size from a PageRequest. It extends the generic Retrofit fetcher directly, so the voice
 * error mapping does not apply.
 */
package com.pridatra.videoliveplatform.voice.data.remote.fetcher;

import com.pridatra.videoliveplatform.mainpage.base.data.request.PageRequest;
import com.pridatra.videoliveplatform.voice.data.api.VoiceChatApi;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceChatListData;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;

public class VoiceChatListFetcher extends BaseRetrofitFetcher<PageRequest, VoiceChatListData> {

    private VoiceChatApi api;

    public VoiceChatListFetcher(AppServices app) {
        // false is the base constructor's responseInterceptor flag.
        super(app, false);
        api = retrofit.create(VoiceChatApi.class);
    }

    @Override
    protected rx.Observable<FetcherResponse<VoiceChatListData>> request(PageRequest pageRequest) {
        return api.getIndexList(pageRequest.pageNo, pageRequest.pageNum);
    }

    @Override
    protected String baseUrl() {
        return "https://teemo.gate.example";
    }

}
