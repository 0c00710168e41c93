/*
 * Retrofit interface that requests the cate_sort_m key from user.getconf and emits the result as a
 * FetcherResponse of MainCate on an Rx Observable.
 */
package com.pridatra.videoliveplatform.onboard.data.api;

import com.pridatra.videoliveplatform.model.list.GameCateItemInfo;

import retrofit2.http.GET;
import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface MainCateConfApi {
    @GET("/index.php?method=user.getconf&keys=cate_sort_m")
    Observable<FetcherResponse<GameCateItemInfo.MainCate>> fetchMainCateConf();
}
