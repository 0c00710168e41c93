/*
 * Declares the Retrofit POST call to /get_skinconf, which returns a SkinInfo wrapped in a
 * FetcherResponse observable.
 */
package com.pridatra.videoliveplatform.mainpage.skin.api;

import retrofit2.http.POST;

import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;

import com.pridatra.videoliveplatform.mainpage.skin.model.SkinInfo;

public interface SkinApi {

    @POST("/get_skinconf")
    Observable<FetcherResponse<SkinInfo>> requestSkinConfig();
}
