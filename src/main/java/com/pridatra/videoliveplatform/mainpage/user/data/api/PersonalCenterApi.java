/*
 * Declares the Retrofit calls behind the profile screen: the profile summary for a rid, the gift
 * list for a rid under one tag, and the list of gift-wall tags. Each call returns an RxJava
 * Observable of FetcherResponse that wraps the matching hand-parsed model from the model package.
 */
package com.pridatra.videoliveplatform.mainpage.user.data.api;

import com.pridatra.videoliveplatform.mainpage.user.data.model.PersonalCenterEntity;
import com.pridatra.videoliveplatform.mainpage.user.data.model.PresentsItemList;
import com.pridatra.videoliveplatform.mainpage.user.data.model.PresentsWallTabList;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.core.data.fetcher.FetcherResponse;

/**
 *
 *   查看  有关用户主页信息  的请求接口
 */

public interface PersonalCenterApi {

    @GET("/profile/index")
    rx.Observable<FetcherResponse<PersonalCenterEntity>> getPersonalCenter(@Query("rid")String rid);

    /**
     * Both values are sent as query parameters just as given; under Retrofit's usual handling, a
     * null tag leaves that parameter out of the URL.
     */
    @GET("/profile/gift_list")
    rx.Observable<FetcherResponse<PresentsItemList>> getGiftList(@Query("rid")String rid,@Query("tag")String tag);

    @GET("/profile/tag_list")
    rx.Observable<FetcherResponse<PresentsWallTabList>> getTagList();
}
