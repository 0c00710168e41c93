/*
 * Fetcher for chat room info: it builds the Retrofit ChatRoomApi against its own base URL and maps
 * a ChatRoomRequest onto one of the two getChatRoomInfo overloads.
 */
package tv.panda.dm.data.http.fetcher;

import android.text.TextUtils;

import okhttp3.OkHttpClient;

import rx.Observable;

import tv.panda.dm.data.model.ChatRoomInfo;
import tv.panda.dm.data.http.request.ChatRoomRequest;
import tv.panda.dm.data.http.api.ChatRoomApi;

public class ChatRoomFetcher extends RetrofitFetcher<ChatRoomRequest, ChatRoomInfo> {

    private final ChatRoomApi api;

    public ChatRoomFetcher(OkHttpClient httpClient) {
        super(httpClient);
        // retrofit is already built here, since the superclass constructor creates it using
        // getBaseUrl.
        api = retrofit.create(ChatRoomApi.class);
    }

    @Override
    protected String getBaseUrl() {
        return "https://api.chat.live.example";
    }

    @Override
    protected Observable<_FetcherResponse<ChatRoomInfo>> request(ChatRoomRequest request) {
        // An empty or null app sends the request without the app query parameter.
        if(TextUtils.isEmpty(request.app))
            return api.getChatRoomInfo(request.roomId, request.retry, request.rid, request.sign, request.ts);
        else
            return api.getChatRoomInfo(request.app,request.roomId, request.retry, request.rid, request.sign, request.ts);
    }
}
