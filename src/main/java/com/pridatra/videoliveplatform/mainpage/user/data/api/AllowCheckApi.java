/*
 * Declares one Retrofit GET call to the allowcheck method, which returns the raw response wrapper
 * as an RxJava Observable.
 */
package com.pridatra.videoliveplatform.mainpage.user.data.api;

import retrofit2.http.GET;

import tv.panda.core.data.fetcher.FetcherResponse;

/**
 *
 *  allowcheck 检查的请求接口
 */

public interface AllowCheckApi {

    @GET("/index.php?method=private.allowcheck")
    rx.Observable<FetcherResponse> checkAllowed();
}
