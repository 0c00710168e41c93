/*
 * Fetcher that joins a group at a location through CampusJoinService.joinGroup. It runs on a
 * client copied from the shared one with parameter and auth interceptors added, and returns an
 * Observable of FetcherResponse of CampusJoinResponse.
 */
package com.pridatra.videoliveplatform.group.data.http.repository;

import com.pridatra.videoliveplatform.group.data.http.api.CampusJoinService;
import com.pridatra.videoliveplatform.group.data.http.request.GroupLocationRequest;
import com.pridatra.videoliveplatform.group.data.http.response.CampusJoinResponse;
import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class CampusJoinFetcher extends BaseRetrofitFetcher<GroupLocationRequest, CampusJoinResponse> {

    /**
     * This initialiser runs after the super(...) call in the constructor below has returned, so
     * retrofit exists by then and the api is created from it.
     */
    private CampusJoinService api = retrofit.create(CampusJoinService.class);

    public CampusJoinFetcher(AppServices app) {
        // Builds its own client from the shared one and adds CommonParamsInterceptor, then
        // AuthTokenInterceptor, in this order. It passes the account service alongside instead of
        // calling super(app).
        super(app.getNetService()
                .getHttpClient(app.getApplication())
                .newBuilder()
                .addInterceptor(new CommonParamsInterceptor(app.getAppMetaInfoService()))
                .addInterceptor(new AuthTokenInterceptor(app.getAccountService()))
                .build(), app.getAccountService());
    }

    @Override
    protected rx.Observable<FetcherResponse<CampusJoinResponse>> request(GroupLocationRequest request) {
        // The argument order is groupId, longitude, latitude. Both coordinates come straight from
        // the request with no range check or default.
        return api.joinGroup(request.groupId, request.longitude, request.latitude);
    }

    @Override
    protected String baseUrl() {
        // Same service root that the other campus fetchers in this package return, so all of them
        // address one host path.
        return "https://api.m.streamhost.example/tavern/";
    }
}
