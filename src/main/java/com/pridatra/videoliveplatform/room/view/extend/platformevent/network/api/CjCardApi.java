/*
 * Retrofit declarations for two GET endpoints; each sends the host id plus one more query
 * parameter and delivers the wrapped result as an RxJava Observable, resolved against the creating
 * fetcher's base URL.
 */
package com.pridatra.videoliveplatform.room.view.extend.platformevent.network.api;

import com.pridatra.videoliveplatform.model.room.CjCardInfo;
import com.pridatra.videoliveplatform.model.room.CjCardSendPropInfo;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface CjCardApi {
    @GET("/ajax_get_cj_card_info")
    Observable<FetcherResponse<CjCardInfo>> getCjCardInfo(@Query("hostid")String hostId, @Query("rid")String rid);

    @GET("/ajax_use_cj_prop")
    Observable<FetcherResponse<CjCardSendPropInfo>> useCjProp(@Query("hostid")String hostId, @Query("type")String type);

}
