/*
 * Reads share-task data and the share-task reward count through ShareTaskApi. Each result comes
 * from its own public method, and callers use these two methods directly. Both methods replace any
 * stream error with an empty FetcherResponse, so subscribers get a response instead of onError.
 * Neither method passes results to onResponse.
 */
package com.pridatra.videoliveplatform.room.data.http.api;

import com.google.gson.JsonElement;
import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.model.room.ShareTaskData;
import com.pridatra.videoliveplatform.room.data.http.api2.ShareTaskApi;

import rx.Observable;
import rx.functions.Func1;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

/**
 * 分享任务fetcher
 */

public class ShareTaskFetcher extends BaseRetrofitFetcher<Void, JsonElement> {
    /**
     * Set once in the constructor from the base class's retrofit.
     */
    private final ShareTaskApi api;

    public ShareTaskFetcher(AppServices app) {
        super(app.getNetService().getOkHttpClient(app.getApplication())
                        .newBuilder()
                        .addInterceptor(new CommonParamsInterceptor(app.getAppMetaInfoService()))
                        .addInterceptor(new AuthTokenInterceptor(app.getAccountService()))
                        .build(),
                app.getAccountService());
        api = retrofit.create(ShareTaskApi.class);
    }


    @Override
    protected Observable<FetcherResponse<JsonElement>> request(Void aVoid) {
        return null;
    }

    /**
     * Has no caching step, unlike the badge and station bag calls; an error becomes an empty
     * response.
     */
    public Observable<FetcherResponse<ShareTaskData>> fetchShareTask() {
        return api.getShareTask().onErrorReturn(new Func1() {
            @Override
            public Object call(Object o) {
                return toEmptyResponse((Throwable) o);
            }

            public FetcherResponse<ShareTaskData> toEmptyResponse(Throwable throwable) {
                return new FetcherResponse<>();
            }
        });
    }

    /**
     * The Integer payload comes from getShareTaskReward. An error yields an empty response with no
     * count set.
     */
    public Observable<FetcherResponse<Integer>> fetchShareTaskCount() {
        return api.getShareTaskReward().onErrorReturn(new Func1() {
            @Override
            public Object call(Object o) {
                return toEmptyResponse((Throwable) o);
            }

            public FetcherResponse<Integer> toEmptyResponse(Throwable throwable) {
                return new FetcherResponse<>();
            }
        });
    }
}
