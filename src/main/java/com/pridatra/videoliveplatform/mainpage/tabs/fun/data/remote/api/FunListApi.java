/*
 * Retrofit endpoints that each return an RxJava Observable of MainPageData wrapped in
 * FetcherResponse. All of them are paged by the pageno and pagenum query parameters.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.fun.data.remote.api;

import com.pridatra.videoliveplatform.mainpage.base.data.model.MainPageData;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface FunListApi {

    /**
     * The classify value is fixed in the path, so every call fetches the same classification and
     * only the page varies.
     */
    @GET(value = "/ajax_get_anchor_newlist?classify=yllm")
    Observable<FetcherResponse<MainPageData>> getAnchorNewList(@Query(value = "pageno") int pageno,
                                                        @Query(value = "pagenum") int pagenum);

    /**
     * The parameter order is lng, then lat, and callers must pass the coordinates in that order.
     */
    @GET(value = "/ajax_get_nearby_lists")
    Observable<FetcherResponse<MainPageData>> getNearbyList(@Query(value = "lng") String lng,
                                                     @Query(value = "lat") String lat,
                                                     @Query(value = "pageno") int pageno,
                                                     @Query(value = "pagenum") int pagenum);

    /**
     * Takes no location, only paging.
     */
    @GET(value = "/ajax_get_rec_nearby_list")
    Observable<FetcherResponse<MainPageData>> getRecNearbyList(@Query(value = "pageno") int pageno,
                                                        @Query(value = "pagenum") int pagenum);
}
