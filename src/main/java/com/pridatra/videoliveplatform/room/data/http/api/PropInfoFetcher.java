/*
 * Loads the prop list for a room and category from the mall host. request reads rn from
 * DomainConfig, signs room id, category and rn with buildPropSign, and passes all four to
 * PropApi.listProps. Its client adds RoomIdInterceptor after the common-parameter and auth-token
 * interceptors, so requests made while logged in also carry the user's rid.
 */
package com.pridatra.videoliveplatform.room.data.http.api;

import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.model.room.PropInfo;
import com.pridatra.videoliveplatform.room.data.http.request.RoomCateRequest;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.network.DomainConfig;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public class PropInfoFetcher extends MallBaseFetcher<RoomCateRequest, PropInfo> {
    public PropInfoFetcher(AppServices app) {
        // Uses the two-argument base constructor, so this custom client, not the default one,
        // backs the api field.
        super(app, app.getNetService().getOkHttpClient(app.getApplication())
                .newBuilder()
                .addInterceptor(new CommonParamsInterceptor(app.getAppMetaInfoService()))
                .addInterceptor(new AuthTokenInterceptor(app.getAccountService()))
                .addInterceptor(new RoomIdInterceptor(app.getAccountService()))
                .build());
    }

    @Override
    protected Observable<FetcherResponse<PropInfo>> request(RoomCateRequest propInfoRequest) {
        return fetchSigned(propInfoRequest);
    }


    private Observable<FetcherResponse<PropInfo>> fetchSigned(RoomCateRequest propInfoRequest) {
        // rn is read once and used for both the sign and the request, so the two always agree.
        String rn = DomainConfig.getRn();
        String signValue = buildPropSign(app, propInfoRequest.roomId, propInfoRequest.cate, rn);
        return api.listProps(propInfoRequest.roomId, propInfoRequest.cate, rn, signValue);
    }

    // 已登录时给请求附加 rid 参数
    protected static class RoomIdInterceptor implements Interceptor {
        private final PlayerService accountService;

        public RoomIdInterceptor(PlayerService accountService) {
            this.accountService = accountService;
        }

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();

            // When the user is not logged in, the request passes through unchanged.
            if (accountService.isLoggedIn()) {
                // Concatenating with "" turns rid into its string form for the query parameter.
                String rid = "" + accountService.getUserInfo().rid;
                // addQueryParameter appends, so any rid already on the URL stays next to this one.
                HttpUrl newUrl = request.url().newBuilder().addQueryParameter("rid", rid).build();
                request = request.newBuilder().url(newUrl).build();
            }
            return chain.proceed(request);

        }
    }
}
