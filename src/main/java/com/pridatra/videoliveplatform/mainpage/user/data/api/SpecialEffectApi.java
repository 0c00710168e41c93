/*
 * Declares Retrofit calls that read the in-room special effects list and, through a form-encoded
 * POST, choose one effect by its name.
 */
package com.pridatra.videoliveplatform.mainpage.user.data.api;

import com.pridatra.videoliveplatform.mainpage.user.data.model.AddSpecialEffect;
import com.pridatra.videoliveplatform.mainpage.user.data.model.SpecialEffectList;

import retrofit2.http.GET;
import retrofit2.http.POST;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface SpecialEffectApi {

    @GET("/member/getInRoomSpecialEffect")
    rx.Observable<FetcherResponse<SpecialEffectList>> getSpecialEffects();

    /**
     * FormUrlEncoded is what lets the Field parameter work; the name argument is sent as the
     * specialEffect form field in the request body.
     */
    @retrofit2.http.FormUrlEncoded
    @POST("/member/setInRoomSpecialEffect")
    rx.Observable<FetcherResponse<AddSpecialEffect>> setSpecialEffect(@retrofit2.http.Field("specialEffect") String name);
}
