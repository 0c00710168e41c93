/*
 * Ignores its Void input and returns api.getLiveInfo() as a CaiLiveList, through the client and
 * interceptors BaseFetcher builds for the given room id.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.fetchers;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiLiveList;

/**
 * 当前活动的状态
 */
public class StatusFetcher extends BaseFetcher<Void, CaiLiveList>{

    public StatusFetcher(AppServices pandaApp, String roomid) {
        super(pandaApp, roomid);
    }

    @Override
    protected rx.Observable<FetcherResponse<CaiLiveList>> request(Void data) {
        return api.getLiveInfo();
    }
}
