/*
 * Fetches anchor PK data for a host through AnchorPkApi. The constructor builds this service's
 * HTTP client from the app's shared client with two interceptors added. fetchAnchorPk passes the
 * host id and type from a HostTypeRequest straight to the API.
 */
package com.pridatra.videoliveplatform.room.data.http.api;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.model.room.AnchorPkData;
import com.pridatra.videoliveplatform.room.data.http.api2.AnchorPkApi;
import com.pridatra.videoliveplatform.room.data.http.request.HostTypeRequest;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class AnchorPkService extends BaseRetrofitFetcher<String, AnchorPkData> {
    /**
     * Field initializers run after super(...) returns, so retrofit.create here uses whatever the
     * base constructor prepared.
     */
    private final AnchorPkApi anchorPkApi = retrofit.create(AnchorPkApi.class);

    public AnchorPkService(AppServices app) {
        // newBuilder() copies the shared client's settings, so the two interceptors are added only
        // to this service's client. OkHttp runs application interceptors in the order they were
        // added.
        super(app.getNetService().getHttpClient(app.getApplication()).newBuilder()
                .addInterceptor(new CommonParamsInterceptor(app.getAppMetaInfoService()))
                .addInterceptor(new AuthTokenInterceptor(app.getAccountService())).build(),
                app.getAccountService());
    }

    @Override protected String baseUrl() {
        return "https://api.m.streaming.example";
    }

    /**
     * The API Observable is returned as is: nothing is passed to onResponse, and failures reach
     * the subscriber as onError.
     */
    public rx.Observable<FetcherResponse<AnchorPkData>> fetchAnchorPk(final HostTypeRequest infoRequest) {
        return anchorPkApi.getAnchorPkStat(infoRequest.hostId, infoRequest.type);
    }

    @Override protected rx.Observable<FetcherResponse<AnchorPkData>> request(String id) {
        return null;
    }
}
