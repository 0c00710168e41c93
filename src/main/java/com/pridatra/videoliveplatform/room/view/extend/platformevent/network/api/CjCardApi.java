package com.pridatra.videoliveplatform.room.view.extend.platformevent.network.api;

import com.pridatra.videoliveplatform.model.room.CjCardInfo;
import com.pridatra.videoliveplatform.model.room.CjCardSendPropInfo;

import retrofit2.b.f;
import retrofit2.b.t;

import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface CjCardApi {
    /**
     * Wire names come from the annotation strings, hostid and rid, not from the Java parameter
     * names.
     */
    @f(a = "/ajax_get_cj_card_info")
    Observable<FetcherResponse<CjCardInfo>> getCjCardInfo(@t(a="hostid")String hostId, @t(a="rid")String rid);

    @f(a = "/ajax_use_cj_prop")
    Observable<FetcherResponse<CjCardSendPropInfo>> useCjProp(@t(a="hostid")String hostId, @t(a="type")String type);

}
