/*
 * Declares one parameterless Retrofit GET whose FleetGroupListEntity result, wrapped in
 * FetcherResponse, arrives through an RxJava Observable.
 */
package com.pridatra.videoliveplatform.fleet.data.api;

import com.pridatra.videoliveplatform.fleet.data.model.FleetGroupListEntity;

import retrofit2.http.GET;
import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface MyGroupListApi {
    @GET("/tavern/eris/group/my_group_simple_list")
    Observable<FetcherResponse<FleetGroupListEntity>> getMyGroupSimpleList();
}
