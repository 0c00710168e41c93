/*
 * Ignores its Void input and returns api.getUserInfo() as a CaiUserInfo response, using the
 * client, interceptors and base URL set up by BaseFetcher.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.fetchers;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiUserInfo;

public class ListingFetcher extends BaseFetcher<Void, CaiUserInfo>{

    public ListingFetcher(AppServices pandaApp, String roomid) {
        super(pandaApp, roomid);
    }

    @Override
    protected rx.Observable<FetcherResponse<CaiUserInfo>> request(Void data) {
        return api.getUserInfo();
    }
}
