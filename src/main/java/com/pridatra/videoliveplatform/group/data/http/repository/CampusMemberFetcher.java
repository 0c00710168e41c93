package com.pridatra.videoliveplatform.group.data.http.repository;

import com.pridatra.videoliveplatform.group.data.http.api.CampusMemberService;
import com.pridatra.videoliveplatform.group.data.http.request.PageRequest;
import com.pridatra.videoliveplatform.group.data.model.CampusMemberInfo;
import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class CampusMemberFetcher extends BaseRetrofitFetcher<PageRequest, CampusMemberInfo> {

    private CampusMemberService api = retrofit.create(CampusMemberService.class);

    public CampusMemberFetcher(AppServices app) {
        // Same client setup as CampusJoinFetcher: shared client plus CommonParamsInterceptor,
        // then AuthTokenInterceptor. The account service is passed separately, not through
        // super(app).
        super(app.getNetService()
                        .getHttpClient(app.getApplication())
                        .newBuilder()
                        .addInterceptor(new CommonParamsInterceptor(app.getAppMetaInfoService()))
                        .addInterceptor(new AuthTokenInterceptor(app.getAccountService()))
                        .build(),
                app.getAccountService());
    }

    @Override
    protected rx.Observable<FetcherResponse<CampusMemberInfo>> request(PageRequest request) {
        // id, pageNum and pageSize are forwarded unchanged. No default page size or bounds are
        // applied here, so zero or negative values reach the service as given.
        return api.getGroupMembers(request.id, request.pageNum, request.pageSize);
    }

    @Override
    protected String baseUrl() {
        return "https://api.m.streamhost.example/tavern/";
    }
}
