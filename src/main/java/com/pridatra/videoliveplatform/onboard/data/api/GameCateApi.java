/*
 * Retrofit interface whose one GET to the category.alllist method emits the full category list as
 * an Rx Observable of FetcherResponse.
 */
package com.pridatra.videoliveplatform.onboard.data.api;

import com.pridatra.videoliveplatform.model.list.GameCateItemInfo;

import retrofit2.http.GET;
import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface GameCateApi {
    @GET("/index.php?method=category.alllist")
    Observable<FetcherResponse<GameCateItemInfo>> fetchAllCates();
}
