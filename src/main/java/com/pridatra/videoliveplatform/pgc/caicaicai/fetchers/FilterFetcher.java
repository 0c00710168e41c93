/*
 * Unpacks hbId and checkCodes from a HongbaoAcceptParams and calls api.acceptHongbaoByHbid,
 * yielding a CaiBalanceInfo; it differs from SearchFetcher only in that endpoint. A null params
 * object throws NullPointerException when request() reads its fields.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.fetchers;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

import com.pridatra.videoliveplatform.pgc.caicaicai.request.HongbaoAcceptParams;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiBalanceInfo;

public class FilterFetcher extends BaseFetcher<HongbaoAcceptParams,CaiBalanceInfo>{
    public FilterFetcher(AppServices pandaApp, String roomid) {
        super(pandaApp, roomid);
    }

    @Override
    protected rx.Observable<FetcherResponse<CaiBalanceInfo>> request(HongbaoAcceptParams data) {
        return api.acceptHongbaoByHbid(data.hbId,data.checkCodes);
    }
}
