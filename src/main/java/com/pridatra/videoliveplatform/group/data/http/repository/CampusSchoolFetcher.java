/*
 * Fetcher that lists groups near a position through CampusSchoolService.listGroupsByPos and
 * returns an Observable of FetcherResponse of CampusSchoolInfo. Its client is derived from the
 * shared HTTP client with common-parameter and auth-token interceptors added. The account service
 * is handed to the base class separately.
 */
package com.pridatra.videoliveplatform.group.data.http.repository;

import com.pridatra.videoliveplatform.group.data.http.api.CampusSchoolService;
import com.pridatra.videoliveplatform.group.data.http.request.NearbyGroupsRequest;
import com.pridatra.videoliveplatform.group.data.model.CampusSchoolInfo;
import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class CampusSchoolFetcher extends BaseRetrofitFetcher<NearbyGroupsRequest, CampusSchoolInfo> {

    /**
     * Created only after the super constructor returns, because Java runs field initialisers after
     * super(...), so retrofit is in place here.
     */
    private CampusSchoolService api = retrofit.create(CampusSchoolService.class);

    public CampusSchoolFetcher(AppServices app) {
        // Same client setup as the join and member fetchers: CommonParamsInterceptor first, then
        // AuthTokenInterceptor, with the account service passed next to the built client.
        super(app.getNetService()
                        .getHttpClient(app.getApplication())
                        .newBuilder()
                        .addInterceptor(new CommonParamsInterceptor(app.getAppMetaInfoService()))
                        .addInterceptor(new AuthTokenInterceptor(app.getAccountService()))
                        .build(),
                app.getAccountService());
    }

    @Override
    protected rx.Observable<FetcherResponse<CampusSchoolInfo>> request(NearbyGroupsRequest request) {
        // longitude, latitude and radius are forwarded unchanged in that order. No default radius
        // is applied, so whatever the request holds, zero or negative included, is sent.
        return api.listGroupsByPos(request.longitude, request.latitude, request.radius);
    }

    @Override
    protected String baseUrl() {
        // Same service root as the other campus fetchers, so the join, member and list-by-position
        // calls share one host path.
        return "https://api.m.streamhost.example/tavern/";
    }
}
