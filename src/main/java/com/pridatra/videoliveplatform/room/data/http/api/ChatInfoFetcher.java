/*
 * Fetches chat-room info for a group request over Retrofit. The constructor derives an HTTP client
 * with extra interceptors and creates the ChatInfoApi proxy. request then picks one of two
 * endpoints, depending on whether the request carries a user id.
 */
package com.pridatra.videoliveplatform.room.data.http.api;

import android.text.TextUtils;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import tv.panda.dm.data.model.ChatRoomInfo;
import com.pridatra.videoliveplatform.room.data.http.request.GroupRequest;
import com.pridatra.videoliveplatform.room.data.http.api2.ChatInfoApi;

import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class ChatInfoFetcher extends BaseRetrofitFetcher<GroupRequest, ChatRoomInfo> {

    private final ChatInfoApi api;

    public ChatInfoFetcher(AppServices app) {
        // Derives a client from the shared one with newBuilder and adds the common-params
        // interceptor before the auth-token one. OkHttp runs application interceptors in the order
        // they were added.
        super(app.getNetService().getHttpClient(app.getApplication()).newBuilder()
                .addInterceptor(new CommonParamsInterceptor(app.getAppMetaInfoService()))
                .addInterceptor(new AuthTokenInterceptor(app.getAccountService()))
                .build(), app.getAccountService());
        api = retrofit.create(ChatInfoApi.class);
    }

    @Override
    protected String baseUrl() {
        return "https://chat.service.example";
    }

    @Override
    protected Observable<FetcherResponse<ChatRoomInfo>> request(GroupRequest req) {
        // TextUtils.isEmpty is true for both null and "", so a request whose userId is null or
        // empty goes to getChatInfo. Any other value, such as "42", goes to getChatInfoWithApp
        // with the user id as the first argument.
        if (TextUtils.isEmpty(req.userId)) {
            return api.getChatInfo(req.roomId, req.type, req.groupId, req.content, req.extra);
        }

        return api.getChatInfoWithApp(req.userId, req.roomId, req.type, req.groupId, req.content, req.extra);
    }
}
