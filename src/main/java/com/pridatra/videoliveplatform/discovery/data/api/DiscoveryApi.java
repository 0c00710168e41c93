/*
 * Retrofit declarations of the discovery endpoints, each returning an Rx Observable of a wrapped
 * response. fetchSlider and fetchNewList use relative paths resolved against the base URL, while
 * fetchLikes starts with a slash and so replaces the base URL's path. In fetchNewList the cate
 * argument is sent as the classify query.
 */
package com.pridatra.videoliveplatform.discovery.data.api;

import com.pridatra.videoliveplatform.discovery.data.model.LiveItemList;
import com.pridatra.videoliveplatform.model.list.SliderNaviItemInfo;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface DiscoveryApi {

    @GET("?method=slider.cate")
    Observable<FetcherResponse<SliderNaviItemInfo.DataList>> fetchSlider(@Query("cate") String cate);

    @GET("/index.php?method=like.nlist")
    Observable<FetcherResponse<LiveItemList>> fetchLikes(@Query("cate") String cate, @Query("num") int num);

    @GET("?method=anchor.newlist")
    Observable<FetcherResponse<LiveItemList>> fetchNewList(@Query("classify") String cate, @Query("pageno") int pageno, @Query("pagenum") int pagenum);

}
