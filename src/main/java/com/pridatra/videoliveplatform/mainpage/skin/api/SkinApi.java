package com.pridatra.videoliveplatform.mainpage.skin.api;

import retrofit2.b.o;

import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;

import com.pridatra.videoliveplatform.mainpage.skin.model.SkinInfo2;

public interface SkinApi {

    /**
     * The caller must check errno before using data.
     */
    @o(a = "/get_skinconf")
    Observable<FetcherResponse<SkinInfo2>> requestSkinConfig();
}
