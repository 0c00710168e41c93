/*
 * Retrofit interface that fetches a room's hotword list from a static JSON path.
 */
package com.pridatra.videoliveplatform.room.data.http.api2;

import com.pridatra.videoliveplatform.model.room.HotwordsList;

import retrofit2.http.GET;
import retrofit2.http.Query;
import tv.panda.core.data.fetcher.FetcherResponse;

// 热词接口
public interface HotwordsApi {

    /**
     * The roomid query value is appended to the fixed JSON path.
     */
    @GET("/android/hotwords.json")
    rx.Observable<FetcherResponse<HotwordsList>> getHotwords(@Query("roomid") String roomid);
}
