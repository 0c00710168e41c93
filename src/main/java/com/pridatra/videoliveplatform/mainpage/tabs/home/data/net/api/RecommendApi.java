/*
 * Retrofit interface for the recommendation feeds. Each method yields an rx.Observable of a
 * FetcherResponse that holds one list model.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.home.data.net.api;

import com.pridatra.videoliveplatform.mainpage.tabs.home.data.model.HotRecLiveItemList;
import com.pridatra.videoliveplatform.mainpage.tabs.home.data.model.PrivateRecLiveItemList;
import com.pridatra.videoliveplatform.mainpage.tabs.home.data.model.SliderNaviItemList;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface RecommendApi {
    /**
     * The cate value is fixed in the path, so this call takes no arguments.
     */
    @GET("/ajax_card_newlist?cate=index")
    rx.Observable<FetcherResponse<HotRecLiveItemList>> getNewList();

    /**
     * The num and pageno parameters are appended after the fixed cate=find query.
     */
    @GET("/ajax_recommend_like_list?cate=find")
    rx.Observable<FetcherResponse<PrivateRecLiveItemList>> getRecommendLikeList(@Query("num") int num, @Query("pageno") int pageNo);

    /**
     * This path has no leading slash, so Retrofit resolves it against the base URL's path rather
     * than its host root. The from argument is sent as cate.
     */
    @GET("ajax_slider_cate")
    rx.Observable<FetcherResponse<SliderNaviItemList>> getSliderCategories(@Query("cate") String from);
}
