/*
 * Sends an Android channel activation request to the download host with an IMEI, a GUID and a
 * signature. The result comes back as a FetcherResponse with no body type.
 */
package com.pridatra.videoliveplatform.mainpage.main.data.remote.fetcher;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.mainpage.main.data.remote.api.MainPageApi;

import rx.Observable;
import rx.functions.Func1;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class DownloadAuthFetcher extends BaseRetrofitFetcher<Void, Void> {

    private final MainPageApi api = retrofit.create(MainPageApi.class);

    public DownloadAuthFetcher(AppServices pandaApp) {
        super(pandaApp);
    }

    @Override
    protected String baseUrl() {
        return "https://down.api.m.livestream.example";
    }

    /**
     * The three arguments line up with the fields SignedParams holds: encryptedImei, guid and
     * sign. Any failure is converted into an empty FetcherResponse rather than propagated to
     * onError.
     */
    public Observable<FetcherResponse<Void>> fetchDownloadAuth(String imei, String guid, String sign) {
        return api.activateAndroidChannel(imei, guid, sign)
                .onErrorReturn(new Func1<Throwable, FetcherResponse<Void>>() {
                    @Override
                    public FetcherResponse<Void> call(Throwable throwable) {
                        return new FetcherResponse<>();
                    }
                });
    }

    @Override
    protected Observable<FetcherResponse<Void>> request(Void aVoid) {
        return null;
    }
}
