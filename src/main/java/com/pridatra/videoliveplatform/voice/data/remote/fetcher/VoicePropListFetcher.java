/*
 * Loads the gift list from the room API on its own host. When the fetcher is cacheable, each
 * response passes through onResponse, so the inherited error mapping can log out or post events
 * before the subscriber sees the item.
 */
package com.pridatra.videoliveplatform.voice.data.remote.fetcher;

import com.pridatra.videoliveplatform.model.room.PropInfo;

import rx.functions.Action1;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

import com.pridatra.videoliveplatform.voice.data.api.VoiceRoomApi;

public class VoicePropListFetcher extends VoiceBaseFetcher<Void, PropInfo> {

    private VoiceRoomApi roomApi;

    public VoicePropListFetcher(AppServices app) {
        super(app);
        roomApi = retrofit.create(VoiceRoomApi.class);
    }

    @Override
    protected rx.Observable<FetcherResponse<PropInfo>> request(Void aVoid) {
        // doOnNext only observes the item; the subscriber receives the same response whether or
        // not onResponse ran.
        return roomApi.getGiftList().doOnNext(new Action1<FetcherResponse<PropInfo>>() {
            @Override
            public void call(FetcherResponse<PropInfo> propInfoFetcherResponse) {
                if (isCacheable()) {
                    onResponse(propInfoFetcherResponse);
                }
            }
        });
    }

    @Override
    protected String baseUrl() {
        return "https://manto.api.m.example";
    }
}
