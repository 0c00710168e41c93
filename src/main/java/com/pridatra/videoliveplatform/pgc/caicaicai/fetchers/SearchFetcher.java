/*
 * Reads hbId and checkCodes from a HongbaoAcceptParams and calls api.acceptHongbaoById, producing
 * a CaiBalanceInfo; FilterFetcher takes the same input but calls acceptHongbaoByHbid instead. The
 * params object must be non-null since its fields are read directly.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.fetchers;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

import com.pridatra.videoliveplatform.pgc.caicaicai.request.HongbaoAcceptParams;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiBalanceInfo;

public class SearchFetcher extends BaseFetcher<HongbaoAcceptParams, CaiBalanceInfo>{

    public SearchFetcher(AppServices pandaApp, String roomid) {
        super(pandaApp, roomid);
    }

    @Override
    protected rx.Observable<FetcherResponse<CaiBalanceInfo>> request(HongbaoAcceptParams data) {
        return api.acceptHongbaoById(data.hbId,data.checkCodes);
    }
}
