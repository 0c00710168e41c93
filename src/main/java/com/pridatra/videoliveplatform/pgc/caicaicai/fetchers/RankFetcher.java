/*
 * Ignores its Void input and returns api.getHongbao() as a CaiReceiveMoneyList response through
 * the client and base URL that BaseFetcher configures for the room id.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.fetchers;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiReceiveMoneyList;

public class RankFetcher extends BaseFetcher<Void, CaiReceiveMoneyList>{

    public RankFetcher(AppServices pandaApp, String roomid) {
        super(pandaApp, roomid);
    }

    @Override
    protected rx.Observable<FetcherResponse<CaiReceiveMoneyList>> request(Void data) {
        return api.getHongbao();
    }
}
