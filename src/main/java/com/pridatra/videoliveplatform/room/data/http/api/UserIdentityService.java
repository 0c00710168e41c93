/*
 * Fetches the user's identity in a room by routing the base fetcher's request hook to
 * UserIdentityApi with the room id. It builds the same intercepted HTTP client as the other room
 * services. It does not override baseUrl, so the base class's value applies.
 */
package com.pridatra.videoliveplatform.room.data.http.api;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.model.room.UserIdentity;
import com.pridatra.videoliveplatform.room.data.http.api2.UserIdentityApi;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class UserIdentityService extends BaseRetrofitFetcher<String, UserIdentity> {

    private final UserIdentityApi userIdentityApi = retrofit.create(UserIdentityApi.class);

    public UserIdentityService(AppServices app) {
        // The client is copied from the shared one, with the common-params interceptor added
        // before the auth-token one.
        super(app.getNetService().getHttpClient(app.getApplication()).newBuilder()
                .addInterceptor(new CommonParamsInterceptor(app.getAppMetaInfoService()))
                .addInterceptor(new AuthTokenInterceptor(app.getAccountService())).build(),
                app.getAccountService());
    }

    /**
     * The fetcher's String key is the room id, passed through unchanged. No error mapping is added
     * here, so failures surface as onError.
     */
    @Override protected rx.Observable<FetcherResponse<UserIdentity>> request(String roomId) {
        return userIdentityApi.getUserIdentity(roomId);
    }
}
