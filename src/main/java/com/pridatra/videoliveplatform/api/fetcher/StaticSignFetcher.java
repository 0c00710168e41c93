/*
 * Fetches an image-resource payload as raw JSON from the static API host for a given sign string.
 * The generic request path delegates to fetchById.
 */
package com.pridatra.videoliveplatform.api.fetcher;

import com.google.gson.JsonElement;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.api.service.ImgResourceApi;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

/**
 * Extends the base as a raw type, so request takes and returns untyped values.
 */
public class StaticSignFetcher extends BaseRetrofitFetcher {

    private final ImgResourceApi service = retrofit.create(ImgResourceApi.class);

    @Override
    protected rx.Observable request(Object o) {
        // The argument must be a String; any other type throws ClassCastException here.
        return fetchById((String) o);
    }

    public StaticSignFetcher(AppServices pandaApp) {
        super(pandaApp.getNetService().getOkHttpClient(pandaApp.getApplication()).newBuilder()
                .addInterceptor(new CommonParamsInterceptor(pandaApp.getAppMetaInfoService()))
                .addInterceptor(new AuthTokenInterceptor(pandaApp.getAccountService()))
                .build(),
                pandaApp.getAccountService());
    }

    @Override
    protected String baseUrl() {
        return "https://static.api.m.streamsite.example";
    }

    public rx.Observable<FetcherResponse<JsonElement>> fetchSign(final String curSign) {
        // curSign is passed unchanged to the image-resource API.
        return service.getImgResource(curSign);
    }

    protected rx.Observable<FetcherResponse<Void>> fetchById(final String id) {
        return null;
    }
}
