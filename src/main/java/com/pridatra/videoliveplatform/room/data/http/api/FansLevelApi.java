/*
 * Declares the Retrofit endpoint for fans level and activity data: a GET whose only query
 * parameter is hostid.
 */
package com.pridatra.videoliveplatform.room.data.http.api;

import com.pridatra.videoliveplatform.model.room.FansLevelAndActive;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface FansLevelApi {

    @retrofit2.http.GET("/ajax_fans_level_active")
    rx.Observable<FetcherResponse<FansLevelAndActive>> getFansLevelAndActive(
            @retrofit2.http.Query("hostid") String hostid);
}
