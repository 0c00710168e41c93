/*
 * Searches voice chat rooms by a query string through VoiceChatApi.searchRoom, using
 * BaseRetrofitFetcher's generic request path, which hands the String argument straight to the API.
 * It adds no error handling or DataItem mapping of its own.
 */
package com.pridatra.videoliveplatform.voice.data.remote.fetcher;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.voice.data.entity.bean.VoiceChatListData;
import com.pridatra.videoliveplatform.voice.data.api.VoiceChatApi;

import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class VoiceSearchRepository extends BaseRetrofitFetcher<String, VoiceChatListData> {

    /**
     * Field initializers run after super(pandaApp) returns, so retrofit must already be set by the
     * base constructor when this runs.
     */
    private VoiceChatApi api = retrofit.create(VoiceChatApi.class);

    public VoiceSearchRepository(AppServices pandaApp) {
        super(pandaApp);
    }

    @Override
    protected String baseUrl() {
        return "https://teemo.gate.example";
    }

    @Override
    protected Observable<FetcherResponse<VoiceChatListData>> request(String arg) {
        return api.searchRoom(arg);
    }

}
