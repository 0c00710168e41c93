/*
 * Declares Retrofit endpoints that read the list of push switches for a rid and set either the
 * main switch or one keyed switch, each returning an Observable of FetcherResponse.
 */
package com.pridatra.videoliveplatform.fleet.data.api;

import com.pridatra.videoliveplatform.fleet.data.model.FleetOperationResult;
import com.pridatra.videoliveplatform.fleet.data.model.FleetPushSwitchEntity;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface PushSwitchApi {
    /**
     * status travels as a string, so the caller picks its textual form. Both setters decode a
     * FleetOperationResult.
     */
    @POST("/tavern/zed/pushswitch/setmain")
    @FormUrlEncoded
    Observable<FetcherResponse<FleetOperationResult>> setMainPushSwitch(@Field("status") String status);

    @GET("/tavern/zed/pushswitch/list")
    Observable<FetcherResponse<FleetPushSwitchEntity>> getPushSwitchList(@Query("rid") String rid);

    @POST("/tavern/zed/pushswitch/set")
    @FormUrlEncoded
    Observable<FetcherResponse<FleetOperationResult>> setPushSwitch(@Field("key") String key, @Field("name") String name, @Field("status") String status);
}
