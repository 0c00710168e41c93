/*
 * Shared base for the voice fetchers: it builds the room API proxy from the inherited Retrofit
 * instance and maps server error numbers to account or event-bus reactions. Subclasses supply the
 * request and host, and several call onResponse from their own streams so that this mapping runs.
 */
package com.pridatra.videoliveplatform.voice.data.remote.fetcher;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.event.NamedMessageEvent;
import tv.panda.videoliveplatform.event.SignalEvent;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.voice.data.api.VoiceRoomApi;

import de.greenrobot.event.EventBus;

public abstract class VoiceBaseFetcher<T, U> extends BaseRetrofitFetcher<T, U> {

    protected VoiceRoomApi api;

    public VoiceBaseFetcher(AppServices app) {
        super(app);
        // The proxy needs the retrofit instance set up by the superclass constructor, so it is
        // created after super returns; both constructors do the same.
        api = retrofit.create(VoiceRoomApi.class);
    }

    public VoiceBaseFetcher(AppServices app, boolean responseInterceptor) {
        super(app, responseInterceptor);
        api = retrofit.create(VoiceRoomApi.class);
    }

    @Override
    protected void onResponse(FetcherResponse<?> response) {
        handleError(response.errno, response.errmsg);
    }

    @Override
    protected void handleError(int errno, String errMsg) {
        // Codes are matched exactly and any other errno, including 0, does nothing. For 200 the
        // SignalEvent is posted even when accountService is null; 210 and 313 forward the server
        // message text with the named event.
        if (errno == 801) {
            if (accountService != null) {
                accountService.handleAuthError();
            }
        } else if (errno == 200) {
            if (accountService != null) {
                accountService.logout();
            }
            EventBus.getDefault().post(new SignalEvent());
        } else if (errno == 210 || errno == 313) {
            EventBus.getDefault().post(new NamedMessageEvent("MSG_MOBILE_NOT_BIND_ERR", errMsg));
        }
    }
}
