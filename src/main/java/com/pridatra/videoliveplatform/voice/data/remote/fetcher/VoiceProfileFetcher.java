/*
 * Sends gender and birthday updates through the chat API; callers use the two public methods
 * rather than the standard request path. Each method turns any stream error into a new empty
 * FetcherResponse, so subscribers get one item instead of onError and must inspect its fields to
 * tell failure apart.
 */
package com.pridatra.videoliveplatform.voice.data.remote.fetcher;

import com.google.gson.JsonElement;

import rx.functions.Func1;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

import com.pridatra.videoliveplatform.voice.data.api.VoiceChatApi;

public class VoiceProfileFetcher extends VoiceBaseFetcher<String, JsonElement> {

    /**
     * The inherited api field targets the room API, so a separate chat API proxy is built here for
     * the update calls.
     */
    private VoiceChatApi chatApi;

    public VoiceProfileFetcher(AppServices app) {
        super(app);
        chatApi = retrofit.create(VoiceChatApi.class);
    }

    @Override
    protected rx.Observable<FetcherResponse<JsonElement>> request(String s) {
        return null;
    }

    public rx.Observable<FetcherResponse<JsonElement>> getProfileByGender(String gender) {
        return chatApi.updateGender(gender).onErrorReturn(new Func1<Throwable, FetcherResponse<JsonElement>>() {
            @Override
            public FetcherResponse<JsonElement> call(Throwable th) {
                return new FetcherResponse<>();
            }
        });
    }

    public rx.Observable<FetcherResponse<JsonElement>> getProfileByBirth(String birth) {
        return chatApi.updateBirthday(birth).onErrorReturn(new Func1<Throwable, FetcherResponse<JsonElement>>() {
            @Override
            public FetcherResponse<JsonElement> call(Throwable th) {
                return new FetcherResponse<>();
            }
        });
    }

    @Override
    protected String baseUrl() {
        return "https://teemo.gate.example";
    }

}
