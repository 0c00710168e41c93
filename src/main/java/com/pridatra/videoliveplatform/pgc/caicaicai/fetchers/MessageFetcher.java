/*
 * Sends the given String through api.sendBarrage and emits the raw JsonElement response, leaving
 * any parsing to the caller.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.fetchers;

import com.google.gson.JsonElement;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class MessageFetcher extends BaseFetcher<String, JsonElement> {

    public MessageFetcher(AppServices pandaApp, String roomid) {
        super(pandaApp, roomid);
    }

    @Override
    protected rx.Observable<FetcherResponse<JsonElement>> request(String data) {
        return api.sendBarrage(data);
    }
}
