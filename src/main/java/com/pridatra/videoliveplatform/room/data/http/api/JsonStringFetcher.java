/*
 * Sends a group message for a room and reduces the JSON reply to a String-typed status response.
 * request calls sendGroupMessage with the request's fields, then copies the status fields into a
 * new FetcherResponse<String> through flatMap. The constructor's flag is stored and returned by
 * isCacheable, so that flag decides whether the base class treats responses as cacheable.
 */
package com.pridatra.videoliveplatform.room.data.http.api;

import com.google.gson.JsonElement;
import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.room.data.http.request.SendMsgRequest;
import com.pridatra.videoliveplatform.room.data.http.api2.GroupMsgApi;

import rx.Observable;
import rx.functions.Func1;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class JsonStringFetcher extends BaseRetrofitFetcher<SendMsgRequest, String> {
    private final GroupMsgApi api;
    /**
     * Set once in the constructor; its only use here is as the isCacheable result.
     */
    private final boolean checkResponseError;

    public JsonStringFetcher(AppServices app, boolean checkResponseError) {
        // Client gets common params, then the auth token, in that run order.
        super(app.getNetService().getHttpClient(app.getApplication()).newBuilder()
                .addInterceptor(new CommonParamsInterceptor(app.getAppMetaInfoService()))
                .addInterceptor(new AuthTokenInterceptor(app.getAccountService()))
                .build(), app.getAccountService());
        api = retrofit.create(GroupMsgApi.class);

        this.checkResponseError = checkResponseError;
    }

    @Override
    protected String baseUrl() {
        return "https://mobile.service.example";
    }

    @Override
    protected boolean isCacheable() {
        // Replaces the base decision with the constructor flag, so new JsonStringFetcher(app,
        // false) reports every response as not cacheable.
        return checkResponseError;
    }

    @Override
    protected Observable<FetcherResponse<String>> request(SendMsgRequest req) {
        // roomId, hostId, content, topMsg and app are passed positionally, so their order must
        // match sendGroupMessage.
        return api.sendGroupMessage(
                req.roomId,
                req.hostId,
                req.content,
                req.topMsg,
                req.app).flatMap(new Func1<FetcherResponse<JsonElement>, Observable<? extends FetcherResponse<String>>>() {
            @Override
            public Observable<? extends FetcherResponse<String>> call(FetcherResponse<JsonElement> jsonElementFetcherResponse) {
                // Keeps only the status fields; a successful response carries an empty string
                FetcherResponse<String> stringFetcherResponse = new FetcherResponse<String>();
                stringFetcherResponse.errno = jsonElementFetcherResponse.errno;
                stringFetcherResponse.errmsg = jsonElementFetcherResponse.errmsg;
                stringFetcherResponse.authseq = jsonElementFetcherResponse.authseq;
                // errno 0 counts as success. For any other errno, say 1, data is not set and keeps
                // whatever the new response starts with, while the copied errmsg is still
                // available.
                if (stringFetcherResponse.errno == 0) stringFetcherResponse.data = "";
                return Observable.just(stringFetcherResponse);
            }
        });
    }
}
