/*
 * Retrofit GET request for occupation info that takes no parameters and emits the HeroProfile
 * reply wrapped in FetcherResponse.
 */
package com.pridatra.videoliveplatform.hero.data.api;

import com.pridatra.videoliveplatform.hero.data.model.HeroProfile;

import retrofit2.http.GET;

import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;

/**
 * 英雄职业信息的Api
 */
public interface HeroOccupationInfoApi {

    @GET("/member/getOccupationInfo")
    Observable<FetcherResponse<HeroProfile>> fetchOccupationInfo();
}
