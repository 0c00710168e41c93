/*
 * Requests the follow list from the chat API on a fixed host; the Void input means every request
 * is the same call with no parameters.
 */
package com.pridatra.videoliveplatform.voice.data.remote.fetcher;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.voice.data.api.VoiceChatApi;
import com.pridatra.videoliveplatform.voice.data.entity.bean.FollowList;

public class VoiceInfoFetcher extends BaseRetrofitFetcher<Void, FollowList> {

    private VoiceChatApi api;

    public VoiceInfoFetcher(AppServices app) {
        super(app);
        api = retrofit.create(VoiceChatApi.class);
    }

    @Override
    protected rx.Observable<FetcherResponse<FollowList>> request(Void aVoid) {
        return api.getFollowList();
    }

    @Override
    protected String baseUrl() {
        return "https://teemo.gate.example";
    }
}
