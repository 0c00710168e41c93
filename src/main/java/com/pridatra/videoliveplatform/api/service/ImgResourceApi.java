/*
 * Retrofit declaration of a GET to /get_imgresource that sends the key as the sign query parameter
 * and emits the wrapped JSON.
 */
package com.pridatra.videoliveplatform.api.service;

import com.google.gson.JsonElement;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface ImgResourceApi {
    @GET("/get_imgresource")
    Observable<FetcherResponse<JsonElement>> getImgResource(@Query("sign") String key);
}
