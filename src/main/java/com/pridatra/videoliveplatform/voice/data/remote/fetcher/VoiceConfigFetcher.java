/*
 * Wraps three chat API calls against one fixed host: the standard request path creates a room,
 * while two extra public methods return the agreement text and post the agreement as DataItem
 * streams. The extra methods bypass request and return the API observables directly, with no error
 * handling added here.
 */
package com.pridatra.videoliveplatform.voice.data.remote.fetcher;

import com.google.gson.JsonElement;

import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.data.repository.DataItem;
import tv.panda.videoliveplatform.AppServices;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.voice.data.api.VoiceChatApi;

public class VoiceConfigFetcher extends BaseRetrofitFetcher<Void, JsonElement> {

    private VoiceChatApi api;


    public VoiceConfigFetcher(AppServices app) {
        super(app);
        api = retrofit.create(VoiceChatApi.class);
    }

    @Override
    protected String baseUrl() {
        return "https://teemo.gate.example";
    }

    @Override
    protected Observable<FetcherResponse<JsonElement>> request(Void aVoid) {
        return api.createRoom();
    }

    public Observable<DataItem<String>> getConfigText() {
        return api.getAgreementContent();
    }

    public Observable<DataItem<JsonElement>> getConfigJson() {
        return api.agreeAgreement();
    }

}
