/*
 * Takes no input and returns api.getKnownHongbao() with the body left as a raw JsonElement, using
 * BaseFetcher's default client setup.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.fetchers;

import com.google.gson.JsonElement;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class ReportFetcher extends BaseFetcher<Void,JsonElement>{
    public ReportFetcher(AppServices pandaApp, String roomid) {
        super(pandaApp, roomid);
    }

    @Override
    protected rx.Observable<FetcherResponse<JsonElement>> request(Void data) {
        return api.getKnownHongbao();
    }
}
