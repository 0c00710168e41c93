package com.pridatra.videoliveplatform.mainpage.ranklist.data.remote.api;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;

/**
 * 关注主播相关的API
 */

public interface FollowApi {


    /**
     * 关注主播
     * 
     * @param roomid 房间id
     * @return Observable
     */
    @POST("ajax_follow")
    Observable<FetcherResponse<Boolean>> follow(@Query("roomid") String roomid);

    /**
     * 取消关注主播
     * 
     * @param roomid 房间id
     * @return Observable
     */
    @POST("ajax_unfollow")
    Observable<FetcherResponse<Boolean>> unfollow(@Query("roomid") String roomid);
}
