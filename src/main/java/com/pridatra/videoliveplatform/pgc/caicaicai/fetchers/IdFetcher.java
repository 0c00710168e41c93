/*
 * Passes its String input straight to api.getAnswerStatus and emits a CaiAnswerStatus response,
 * through the client BaseFetcher builds for the given room id.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.fetchers;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiAnswerStatus;

public class IdFetcher extends BaseFetcher<String, CaiAnswerStatus>{

    public IdFetcher(AppServices pandaApp, String roomid) {
        super(pandaApp, roomid);
    }

    @Override
    protected rx.Observable<FetcherResponse<CaiAnswerStatus>> request(String data) {
        return api.getAnswerStatus(data);
    }
}
