package com.pridatra.videoliveplatform.mainpage.user.data.api;

import com.pridatra.videoliveplatform.mainpage.user.data.model.AddSpecialEffect;
import com.pridatra.videoliveplatform.mainpage.user.data.model.SpecialEffectList;

import retrofit2.b.f;
import retrofit2.b.o;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface SpecialEffectApi {

    /**
     * A null items value in the reply leaves the effect list empty.
     */
    @f(a = "/member/getInRoomSpecialEffect")
    rx.Observable<FetcherResponse<SpecialEffectList>> getSpecialEffects();

    /**
     * name is sent under the key specialEffect; the reply carries only a boolean status.
     */
    @retrofit2.b.e
    @o(a = "/member/setInRoomSpecialEffect")
    rx.Observable<FetcherResponse<AddSpecialEffect>> setSpecialEffect(@retrofit2.b.c_2(a = "specialEffect") String name);
}
