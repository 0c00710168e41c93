/*
 * Lists sticker props for a room and user rid from the mall host through StickerPropApi. Its
 * client adds ApiVersionInterceptor after the common-parameter and auth-token interceptors.
 * Callers use fetchStick, which turns any error into an empty FetcherResponse.
 */
package com.pridatra.videoliveplatform.room.data.http.api;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.ApiVersionInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.model.room.StickPropInfo;
import com.pridatra.videoliveplatform.room.data.http.api2.StickerPropApi;

import rx.Observable;
import rx.functions.Func1;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

/**
 * 贴纸道具fetcher
 */

public class StickPropFetcher extends BaseRetrofitFetcher<Void, StickPropInfo> {
    /**
     * Set once in the constructor from the base class's retrofit.
     */
    private StickerPropApi api;

    public StickPropFetcher(AppServices app) {
        super(app.getNetService().getOkHttpClient(app.getApplication())
                .newBuilder()
                .addInterceptor(new CommonParamsInterceptor(app.getAppMetaInfoService()))
                .addInterceptor(new AuthTokenInterceptor(app.getAccountService()))
                .addInterceptor(new ApiVersionInterceptor())
                .build(), app.getAccountService());
        api = retrofit.create(StickerPropApi.class);
    }

    @Override
    protected String baseUrl() {
        // The same host as MallBaseFetcher, but this class extends BaseRetrofitFetcher directly
        // and builds its own client.
        return "https://mall.api.example";
    }

    @Override
    protected Observable<FetcherResponse<StickPropInfo>> request(Void aVoid) {
        return null;
    }

    /**
     * rid is passed in by the caller, unlike PropInfoFetcher, where RoomIdInterceptor adds it for
     * logged-in users. No caching step is applied.
     */
    public Observable<FetcherResponse<StickPropInfo>> fetchStick(String roomId, String rid) {
        return api.listStickerProps(roomId, rid).onErrorReturn(new Func1() {
            @Override
            public Object call(Object o) {
                return toEmptyResponse((Throwable) o);
            }

            public FetcherResponse<StickPropInfo> toEmptyResponse(Throwable throwable) {
                // A fresh response with no fields set here, so callers see no sticker data after a
                // failure.
                return new FetcherResponse<>();
            }
        });
    }
}
