/*
 * Reads and updates a user's danmu settings for a host through BarrageConfApi. Reads arrive as a
 * raw JsonElement, which fetchUserDanmuSet serializes back to text and streams into
 * UserDanmuSetData.read. The base fetcher's request reaches the same conversion through
 * requestUserDanmuSet. Updates go through updateUserDanmuSet, which is the only method here that
 * passes responses to onResponse. Both public methods replace any error with an empty response.
 */
package com.pridatra.videoliveplatform.room.data.http.api;

import com.google.gson.JsonElement;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.model.room.UserDanmuSetData;
import com.pridatra.videoliveplatform.room.data.http.api2.BarrageConfApi;
import com.pridatra.videoliveplatform.room.data.http.request.HostConfRequest;
import com.pridatra.videoliveplatform.room.data.http.request.HostSourceRequest;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.network.http.HttpClient;
import tv.panda.videoliveplatform.AppServices;

public class UserDanmuSetService
        extends BaseRetrofitFetcher<HostSourceRequest, UserDanmuSetData> {
    /**
     * Created after the base constructor returns, when the field initializers run.
     */
    private final BarrageConfApi userDanmuApi = retrofit.create(BarrageConfApi.class);

    /**
     * Delegates through requestUserDanmuSet to fetchUserDanmuSet, so the base fetcher receives the
     * converted data along with the error-to-empty mapping.
     */
    @Override protected rx.Observable<FetcherResponse<UserDanmuSetData>> request(
            HostSourceRequest request) {
        return requestUserDanmuSet(request);
    }

    public UserDanmuSetService(AppServices app) {
        // The shared client is copied with the common-params and auth-token interceptors added in
        // that order.
        super(
                app.getNetService()
                        .getHttpClient(app.getApplication())
                        .newBuilder()
                        .addInterceptor(new CommonParamsInterceptor(app.getAppMetaInfoService()))
                        .addInterceptor(new AuthTokenInterceptor(app.getAccountService()))
                        .build(), app.getAccountService());
    }

    @Override protected String baseUrl() {
        return "https://api.m.streaming.example";
    }

    //获取用户弹幕设置
    public rx.Observable<FetcherResponse<UserDanmuSetData>> fetchUserDanmuSet(
            final HostSourceRequest req) {
        // Sends hostId and from. The reply's data arrives as generic JSON and is converted by the
        // flatMap below.
        return userDanmuApi.getBarrageConf(req.hostId, req.from)
                .flatMap(new rx.functions.Func1<FetcherResponse<JsonElement>, rx.Observable<FetcherResponse<UserDanmuSetData>>>() {
                    @Override public rx.Observable<FetcherResponse<UserDanmuSetData>> call(
                            FetcherResponse<JsonElement> response) {
                        FetcherResponse<UserDanmuSetData> userDanmuSetDataFetcherResponse =
                                new FetcherResponse();
                        // The status fields are copied first, so they survive even when parsing
                        // the data fails.
                        userDanmuSetDataFetcherResponse.errno = response.errno;
                        userDanmuSetDataFetcherResponse.errmsg = response.errmsg;
                        userDanmuSetDataFetcherResponse.authseq = response.authseq;
                        UserDanmuSetData userDanmuSetData = new UserDanmuSetData();
                        try {
                            JsonElement jsonElement = response.data;
                            // toString() re-serializes the JSON tree. A null data makes this
                            // throw, and the catch below absorbs that.
                            String strData = new String(jsonElement.toString());
                            // Encoding and decoding both use HttpClient.charset, so the bytes
                            // round-trip to the same text.
                            ByteArrayInputStream is =
                                    new ByteArrayInputStream(strData.getBytes(HttpClient.charset));
                            JsonReader reader =
                                    new JsonReader(new InputStreamReader(is, HttpClient.charset));
                            // read fills the object from the stream. If it throws partway, the
                            // object keeps whatever fields it had already set.
                            userDanmuSetData.read(reader);
                            reader.close();
                        } catch (Exception e) {

                        } finally {
                            // This runs whether parsing succeeded or failed, so data is never null
                            // here. For example, a null payload yields a freshly constructed
                            // UserDanmuSetData.
                            userDanmuSetDataFetcherResponse.data = userDanmuSetData;
                        }

                        return rx.Observable.just(userDanmuSetDataFetcherResponse);
                    }
                }).onErrorReturn(new rx.functions.Func1<Throwable, FetcherResponse<UserDanmuSetData>>() {
                    @Override public FetcherResponse<UserDanmuSetData> call(Throwable throwable) {
                        // Any failure, in the request or in the flatMap, ends as an empty response
                        // instead of onError.
                        return new FetcherResponse<UserDanmuSetData>();
                    }
                });
    }

    public rx.Observable<FetcherResponse<String>> updateUserDanmuSet(final HostConfRequest info) {
        // Sends hostId and conf. The String reply goes to onResponse when isCacheable() is true,
        // and errors become an empty response.
        return userDanmuApi.setBarrageConf(info.hostId, info.conf)
                .doOnNext(new rx.functions.Action1<FetcherResponse<String>>() {
                    @Override public void call(FetcherResponse<String> response) {
                        if (isCacheable()) {
                            onResponse(response);
                        }
                    }
                })
                .onErrorReturn(new rx.functions.Func1<Throwable, FetcherResponse<String>>() {
                    @Override public FetcherResponse<String> call(Throwable throwable) {
                        return new FetcherResponse<String>();
                    }
                });
    }

    /**
     * Protected hook between request and fetchUserDanmuSet. A subclass that overrides it changes
     * what the base fetcher receives.
     */
    protected rx.Observable<FetcherResponse<UserDanmuSetData>> requestUserDanmuSet(
            HostSourceRequest req) {
        return fetchUserDanmuSet(req);
    }
}
