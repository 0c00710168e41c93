package com.pridatra.videoliveplatform.room.data.http.api;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.model.room.UserIdentity;
import com.pridatra.videoliveplatform.room.data.http.api2.UserIdentityApi;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

/**
 * Loads the user's identity for a room. There is no baseUrl override, so requests use the base
 * fetcher's default host.
 */
public class UserIdentityService extends BaseRetrofitFetcher<String, UserIdentity> {

    private final UserIdentityApi userIdentityApi = retrofit.create(UserIdentityApi.class);

    public UserIdentityService(AppServices app) {
        super(app.getNetService().a(app.getApplication()).z()
                .a(new CommonParamsInterceptor(app.getAppMetaInfoService()))
                .a(new AuthTokenInterceptor(app.getAccountService())).b(),
                app.getAccountService());
    }

    /**
     * The fetcher key is the room id, and it is passed to the API unchanged.
     */
    @Override protected rx.Observable<FetcherResponse<UserIdentity>> createRequest(String roomId) {
        return userIdentityApi.getUserIdentity(roomId);
    }
}
