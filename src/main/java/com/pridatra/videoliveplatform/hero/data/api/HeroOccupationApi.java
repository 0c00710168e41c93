/*
 * Retrofit GET request for the user's occupation and skills. The Java parameter rid is sent under
 * the query key roomid, and needskill is passed as a string.
 */
package com.pridatra.videoliveplatform.hero.data.api;

import com.pridatra.videoliveplatform.hero.data.model.HeroSkillInfo;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;

/**
 * 获得技能的API
 */

public interface HeroOccupationApi {
    @GET("/member/getMyOccupation")
    Observable<FetcherResponse<HeroSkillInfo>> fetchOccupation(
            @Query("roomid") String rid,
            @Query("hostid") String hostid,
            @Query("needskill") String needskill);
}
