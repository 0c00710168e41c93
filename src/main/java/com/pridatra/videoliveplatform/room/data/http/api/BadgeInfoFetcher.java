/*
 * Fetches a room's badge list and reads or sets the user's badge setting through UserBadgeApi, on
 * a client that adds common parameters and an auth token to each request. The base request entry
 * point sends a room id through fetchBadgeList to fetchBadgeInfo, which reparses the raw JSON data
 * into a BadgeInfoList. fetchUserBadge and fetchString hand each response to the base class's
 * onResponse when isCacheable() is true. All three public methods replace any stream error with an
 * empty FetcherResponse, so subscribers get a response with no data instead of onError.
 */
package com.pridatra.videoliveplatform.room.data.http.api;

import com.google.gson.JsonElement;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.model.room.BadgeInfoList;
import com.pridatra.videoliveplatform.model.room.UserBadgeInfo;
import com.pridatra.videoliveplatform.room.data.http.api2.UserBadgeApi;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.network.http.HttpClient;
import tv.panda.videoliveplatform.AppServices;

/**
 * The key is a room id string and the cached result type is BadgeInfoList.
 */
public class BadgeInfoFetcher extends BaseRetrofitFetcher<String, BadgeInfoList> {
    private final UserBadgeApi api;


    public BadgeInfoFetcher(AppServices app) {
        // newBuilder copies the shared app client, so the two interceptors are added only to this
        // fetcher's client. CommonParamsInterceptor is added first and runs before
        // AuthTokenInterceptor on each outgoing request.
        super(app.getNetService().getOkHttpClient(app.getApplication())
                .newBuilder()
                .addInterceptor(new CommonParamsInterceptor(app.getAppMetaInfoService()))
                .addInterceptor(new AuthTokenInterceptor(app.getAccountService()))
                .build(), app.getAccountService());
        // retrofit is a base-class field and can be used only after the super constructor has run.
        api = retrofit.create(UserBadgeApi.class);

    }

    @Override
    protected String baseUrl() {
        return "https://api.example";
    }

    @Override
    protected Observable<FetcherResponse<BadgeInfoList>> request(String roomId) {
        // Goes through fetchBadgeList so a subclass can override that one step without changing
        // request.
        return fetchBadgeList(roomId);
    }

    /**
     * Reads the current user's badge configuration. The response reaches onResponse only when the
     * fetcher is cacheable, and an error becomes an empty response.
     */
    public Observable<FetcherResponse<UserBadgeInfo>> fetchUserBadge() {
        return api.getUserBadgeConf().doOnNext(new Action1() {
            @Override
            public void call(Object o) {
                handleResult((FetcherResponse<UserBadgeInfo>) o);
            }

            public void handleResult(FetcherResponse<UserBadgeInfo> fetcherResponse) {
                // The outer class is named explicitly because this code runs inside an anonymous
                // Action1. doOnNext sits before onErrorReturn, so the empty fallback response is
                // never passed to onResponse.
                if (BadgeInfoFetcher.this.isCacheable()) {
                    BadgeInfoFetcher.this.onResponse(fetcherResponse);
                }
            }
        }).onErrorReturn(new Func1() {
            @Override
            public Object call(Object o) {
                return toEmptyResponse((Throwable) o);
            }

            public FetcherResponse<UserBadgeInfo> toEmptyResponse(Throwable throwable) {
                // A fresh response with no fields set here, so callers see no data after a
                // failure.
                return new FetcherResponse<>();
            }
        });
    }
    /**
     * Sends badgeId to setUserBadgeConf and yields the server's string result. Caching and error
     * handling work as in fetchUserBadge.
     */
    public Observable<FetcherResponse<String>> fetchString(String badgeId) {
        return api.setUserBadgeConf(badgeId).doOnNext(new Action1() {
            @Override
            public void call(Object o) {
                handleResult((FetcherResponse<String>) o);
            }

            public void handleResult(FetcherResponse<String> fetcherResponse) {
                if (BadgeInfoFetcher.this.isCacheable()) {
                    BadgeInfoFetcher.this.onResponse(fetcherResponse);
                }
            }
        }).onErrorReturn(new Func1() {
            @Override
            public Object call(Object o) {
                return toEmptyResponse((Throwable) o);
            }

            public FetcherResponse<String> toEmptyResponse(Throwable throwable) {
                return new FetcherResponse<>();
            }
        });
    }

    protected Observable<FetcherResponse<BadgeInfoList>> fetchBadgeList(String roomId) {
        return fetchBadgeInfo(roomId);
    }

    public Observable<FetcherResponse<BadgeInfoList>> fetchBadgeInfo(String roomId) {
        // The second argument is always the fixed string "1". flatMap builds a new Observable from
        // each parsed response. The later onErrorReturn catches errors from both the network call
        // and this mapping step.
        return api.listUserMedals(roomId,"1").flatMap(new Func1() {
            @Override
            public Object call(Object o) {
                return toBadgeInfoList((FetcherResponse<JsonElement>) o);
            }

            // 手动将 data 解析为 BadgeInfoList，解析失败时返回空对象
            public Observable<FetcherResponse<BadgeInfoList>> toBadgeInfoList(FetcherResponse<JsonElement> jsonElementFetcherResponse) {
                FetcherResponse<BadgeInfoList> badgeInfoListFetcherResponse = new FetcherResponse<>();
                // errno, errmsg and authseq are copied unchanged, so status checks still work on
                // the converted response.
                badgeInfoListFetcherResponse.errno = jsonElementFetcherResponse.errno;
                badgeInfoListFetcherResponse.errmsg = jsonElementFetcherResponse.errmsg;
                badgeInfoListFetcherResponse.authseq = jsonElementFetcherResponse.authseq;
                BadgeInfoList badgeInfoList = new BadgeInfoList();
                try {
                    JsonElement jsonElement = jsonElementFetcherResponse.data;
                    // Round-trips the JsonElement through text and bytes in HttpClient.CHARSET so
                    // BadgeInfoList can parse it with its own read(JsonReader). If data is null,
                    // toString throws and the catch below leaves the list empty.
                    String strData = new String(jsonElement.toString());
                    ByteArrayInputStream is = new ByteArrayInputStream(strData.getBytes(HttpClient.CHARSET));
                    JsonReader reader = new JsonReader(new InputStreamReader(is, HttpClient.CHARSET));
                    badgeInfoList.read(reader);
                    reader.close();

                } catch (Exception e) {
                }finally {
                    // finally assigns the list whether or not parsing succeeded, so data is always
                    // this BadgeInfoList instance, filled or empty.
                    badgeInfoListFetcherResponse.data = badgeInfoList;
                }
                return Observable.just(badgeInfoListFetcherResponse);

            }
        }).onErrorReturn(new Func1() {
            @Override
            public Object call(Object o) {
                return toEmptyResponse((Throwable) o);
            }

            public FetcherResponse<BadgeInfoList> toEmptyResponse(Throwable throwable) {
                return new FetcherResponse<>();
            }
        });
    }
}
