/*
 * Declares three Retrofit GET endpoints. Each returns an RxJava Observable of a FetcherResponse
 * that wraps the parsed entity: the tab navigation, the cards of one category, or all data of one
 * card.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.pgc.data.remote.api;

import com.pridatra.videoliveplatform.mainpage.tabs.pgc.data.entity.PgcCardList;
import com.pridatra.videoliveplatform.mainpage.tabs.pgc.data.entity.PgcDataList;
import com.pridatra.videoliveplatform.mainpage.tabs.pgc.data.entity.PgcTabNavList;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface PgcApi{

    @GET("/api/native/nav")
    Observable<FetcherResponse<PgcTabNavList>> fetchNav();

    @GET("/api/native/card")
    Observable<FetcherResponse<PgcCardList>> fetchCards(@Query("cate") String ename);

    @GET("/api/native/data/all")
    Observable<FetcherResponse<PgcDataList>> fetchData(@Query("id") String card_id);

}
