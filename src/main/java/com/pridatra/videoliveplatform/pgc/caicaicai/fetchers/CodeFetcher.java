/*
 * Sends the given String unchanged to api.bindInviteCode and emits the CaiIncrCardInfo response,
 * using the client and interceptors that BaseFetcher's AppServices constructor sets up.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.fetchers;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiIncrCardInfo;

public class CodeFetcher extends BaseFetcher<String, CaiIncrCardInfo>{
    public CodeFetcher(AppServices pandaApp, String roomid) {
        super(pandaApp, roomid);
    }

    @Override
    protected rx.Observable<FetcherResponse<CaiIncrCardInfo>> request(String data) {
        return api.bindInviteCode(data);
    }
}
