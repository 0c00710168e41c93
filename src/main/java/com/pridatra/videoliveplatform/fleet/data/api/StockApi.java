/*
 * Declares one paged Retrofit GET that lists stock holders for a group and rid and emits a
 * StockHolderList inside FetcherResponse. page and pagesize go out as ints, so unset values send
 * 0.
 */
package com.pridatra.videoliveplatform.fleet.data.api;

import com.pridatra.videoliveplatform.fleet.data.model.stockhelper.StockHolderList;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface StockApi {
    @GET("/tavern/eris/stock/list")
    Observable<FetcherResponse<StockHolderList>> getStockList(@Query("page") int page, @Query("pagesize") int pagesize, @Query("groupid") String groupid, @Query("rid") String rid);
}
