/*
 * Sends a chat message to a voice room through VoiceRoomApi.sendChatMessage, plugged into the base
 * fetcher's request(RoomMessage) path. The response reaches the subscriber unchanged, after
 * doOnNext has passed it to onResponse when isCacheable() is true. Errors pass straight through
 * because no onErrorReturn is added. Its host differs from VoiceRoomFetcher's, although both build
 * their API from the same interface.
 */
package com.pridatra.videoliveplatform.voice.data.remote.fetcher;

import com.google.gson.JsonElement;
import com.pridatra.videoliveplatform.voice.data.entity.bean.RoomMessage;

import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class VoiceUserApi extends VoiceBaseFetcher<RoomMessage, JsonElement> {

    private final com.pridatra.videoliveplatform.voice.data.api.VoiceRoomApi api;

    public VoiceUserApi(AppServices pandaApp) {
        super(pandaApp);
        api = retrofit.create(com.pridatra.videoliveplatform.voice.data.api.VoiceRoomApi.class);
    }

    @Override
    protected Observable<FetcherResponse<JsonElement>> request(RoomMessage request) {
        // Only roomId, rid and content come from the message; the fourth argument is always the
        // fixed string "10".
        return api.sendChatMessage(request.roomId, request.rid, request.content, "10")
                .doOnNext(new rx.functions.Action1<FetcherResponse<JsonElement>>() {
                    @Override
                    public void call(FetcherResponse<JsonElement> response) {
                        // doOnNext leaves the emitted response unchanged and only feeds the cache
                        // hook, and then only when caching is enabled.
                        if (isCacheable()) {
                            onResponse(response);
                        }
                    }
                });

    }

    @Override
    protected String baseUrl() {
        return "https://manto.api.m.example";
    }
}
