/*
 * Passes a watchwords string to QuizApi.checkWatchwords and returns the raw JSON reply, using
 * BaseFetcher's client and room id.
 */
package com.pridatra.videoliveplatform.hq.data.net.fetcher;

import com.google.gson.JsonElement;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class RankFetcher extends BaseFetcher<String, JsonElement> {


    public RankFetcher(AppServices app, String roomid) {
        super(app, roomid);
    }

    @Override
    protected rx.Observable<FetcherResponse<JsonElement>> request(String info) {
        return api.checkWatchwords(info);
    }
}
