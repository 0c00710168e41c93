/*
 * Reads and acts on the user's time tasks through UserTimeTaskApi. The base fetcher's request hook
 * fetches the task info with no arguments. sendTimeTaskRequest sends an ActionRequest's act and id
 * to buyUserTimeTask. That reply goes to onResponse when isCacheable() is true, and any error
 * becomes an empty response.
 */
package com.pridatra.videoliveplatform.room.data.http.api;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.model.room.UserTimeTaskData;
import com.pridatra.videoliveplatform.room.data.http.api2.UserTimeTaskApi;
import com.pridatra.videoliveplatform.room.data.http.request.ActionRequest;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class UserTimeTaskService extends BaseRetrofitFetcher<Void, UserTimeTaskData> {

    /**
     * Protected and non-final; it is created after the base constructor has run.
     */
    protected UserTimeTaskApi userTimeTaskApi = retrofit.create(UserTimeTaskApi.class);

    public UserTimeTaskService(AppServices app) {
        // The interceptors are appended to a copy of the shared client, common params first and
        // auth token second.
        super(
                app.getNetService()
                        .getHttpClient(app.getApplication())
                        .newBuilder()
                        .addInterceptor(new CommonParamsInterceptor(app.getAppMetaInfoService()))
                        .addInterceptor(new AuthTokenInterceptor(app.getAccountService()))
                        .build(), app.getAccountService());
    }

    @Override protected String baseUrl() {
        return "https://xuser.gate.streaming.example";
    }

    public rx.Observable<FetcherResponse<Object>> sendTimeTaskRequest(ActionRequest request) {
        // act and id are passed in that order. The reply's data is untyped (Object), so callers
        // must cast or inspect it.
        return userTimeTaskApi.buyUserTimeTask(request.act, request.id)
                .doOnNext(new rx.functions.Action1<FetcherResponse<Object>>() {
                    @Override public void call(FetcherResponse<Object> response) {
                        if (isCacheable()) {
                            onResponse(response);
                        }
                    }
                })
                .onErrorReturn(new rx.functions.Func1<Throwable, FetcherResponse<Object>>() {
                    @Override public FetcherResponse<Object> call(Throwable throwable) {
                        // The error is dropped and a default-constructed response is emitted, so
                        // subscribers never see onError from this chain.
                        return new FetcherResponse<Object>();
                    }
                });
    }

    /**
     * The Void argument is unused. Failures here are not mapped and reach the subscriber as
     * errors.
     */
    @Override protected rx.Observable<FetcherResponse<UserTimeTaskData>> request(Void id) {

        return userTimeTaskApi.getUserTimeTaskInfo();
    }
}
