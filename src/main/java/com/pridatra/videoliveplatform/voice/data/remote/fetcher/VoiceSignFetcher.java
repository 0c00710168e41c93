/*
 * Fetches the emoticon pack config, passing the string input straight through as the sign
 * parameter; it is the only fetcher here using the inherited api field.
 */
package com.pridatra.videoliveplatform.voice.data.remote.fetcher;

import com.pridatra.videoliveplatform.voice.data.entity.bean.EmoticonPack;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class VoiceSignFetcher extends VoiceBaseFetcher<String, EmoticonPack> {

    public VoiceSignFetcher(AppServices app) {
        super(app);
    }

    @Override
    protected rx.Observable<FetcherResponse<EmoticonPack>> request(String sign) {
        return api.getEmojiConf(sign);
    }

    @Override
    protected String baseUrl() {
        return "https://teemo.gate.example";
    }
}
