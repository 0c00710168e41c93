/*
 * Sends a string to QuizApi.bindInviteCode and returns the raw JSON reply, using the client and
 * room id set up by BaseFetcher.
 */
package com.pridatra.videoliveplatform.hq.data.net.fetcher;

import com.google.gson.JsonElement;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class GiftListFetcher extends BaseFetcher<String, JsonElement> {

    public GiftListFetcher(AppServices app, String roomid) {
        super(app, roomid);
    }

    @Override
    protected rx.Observable<FetcherResponse<JsonElement>> request(String info) {
        return api.bindInviteCode(info);
    }

}
