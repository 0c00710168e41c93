/*
 * Sends a world chat message for a room and reduces the server's reply to a string-typed response.
 * request passes the ChatMsgRequest's roomId and content to WorldMessageApi. flatMap then copies
 * the status fields into a new FetcherResponse<String> and drops the JSON payload. No error
 * handler is attached, so network or conversion failures reach the subscriber as onError.
 */
package com.pridatra.videoliveplatform.room.data.http.api;

import com.google.gson.JsonElement;
import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.room.data.http.api2.WorldMessageApi;
import com.pridatra.videoliveplatform.room.data.http.request.ChatMsgRequest;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class BizService
        extends BaseRetrofitFetcher<ChatMsgRequest, String> {
    private final WorldMessageApi bizApi = retrofit.create(WorldMessageApi.class);

    public BizService(AppServices app) {
        // The shared client is copied with the two interceptors added in order, leaving the shared
        // client untouched.
        super(app.getNetService()
                .getHttpClient(app.getApplication())
                .newBuilder()
                .addInterceptor(new CommonParamsInterceptor(app.getAppMetaInfoService()))
                .addInterceptor(new AuthTokenInterceptor(app.getAccountService()))
                .build(), app.getAccountService());
    }

    @Override protected String baseUrl() {
        return "https://biz.gate.streaming.example";
    }

    @Override protected rx.Observable<FetcherResponse<String>> request(final ChatMsgRequest req) {
        return bizApi.sendWorldMessage(req.roomId, req.content).flatMap(
                new rx.functions.Func1<FetcherResponse<JsonElement>, rx.Observable<FetcherResponse<String>>>() {
                    @Override public rx.Observable<FetcherResponse<String>> call(
                            FetcherResponse<JsonElement> response) {
                        // Only errno, errmsg and authseq are carried over; the JsonElement data is
                        // discarded.
                        FetcherResponse<String> stringFetcherResponse = new FetcherResponse<>();
                        stringFetcherResponse.errno = response.errno;
                        stringFetcherResponse.errmsg = response.errmsg;
                        stringFetcherResponse.authseq = response.authseq;
                        // errno 0 marks success with an empty-string data. For example, errno 0
                        // gives data "", while errno 1 leaves data as the constructor set it.
                        if (stringFetcherResponse.errno == 0) {
                            stringFetcherResponse.data = "";
                        }
                        // Wraps the single converted response, so flatMap emits exactly one item
                        // per server reply.
                        return rx.Observable.just(stringFetcherResponse);
                    }
                });
    }
}
