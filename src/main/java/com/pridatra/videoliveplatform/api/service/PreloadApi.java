/*
 * Retrofit declaration of a parameterless GET to /get_preload that emits the preload ResourceList.
 */
package com.pridatra.videoliveplatform.api.service;

import com.pridatra.videoliveplatform.config3.model.ResourceList;

import retrofit2.http.GET;

import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface PreloadApi {
    @GET("/get_preload")
    Observable<FetcherResponse<ResourceList>> getPreload();
}
