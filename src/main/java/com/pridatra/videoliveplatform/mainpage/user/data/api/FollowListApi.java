/*
 * Declares the Retrofit call for one page of a follow list; rid, page and pagesize go out as query
 * parameters, and the body parses into CommonFollowList.
 */
package com.pridatra.videoliveplatform.mainpage.user.data.api;

import com.pridatra.videoliveplatform.mainpage.user.data.model.CommonFollowList;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.core.data.fetcher.FetcherResponse;

/**
 * 查看关注列表的请求接口
 */

public interface FollowListApi {

    @GET("/profile/follow_list")
    rx.Observable<FetcherResponse<CommonFollowList>> getFollowList(@Query("rid")String rid, @Query("page")int page,@Query("pagesize")int pagesize);

}
