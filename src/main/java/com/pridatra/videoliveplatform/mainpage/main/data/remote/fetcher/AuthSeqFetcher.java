/*
 * Fetches the client configuration status for an auth sequence string from a fixed static host,
 * through a MainPageApi created from the base class's retrofit instance. Callers use fetchAuthSeq
 * directly. Its network or parse errors are turned into an empty FetcherResponse, so the stream
 * ends normally instead of calling onError.
 */
package com.pridatra.videoliveplatform.mainpage.main.data.remote.fetcher;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.mainpage.main.data.remote.api.MainPageApi;
import com.pridatra.videoliveplatform.mainpage.main.data.model.ServerStatusInfo;

import rx.Observable;
import rx.functions.Func1;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class AuthSeqFetcher extends BaseRetrofitFetcher<String, Void> {

    /**
     * This field is initialised only after the super constructor returns, so retrofit must already
     * be set up by then or create() fails.
     */
    private final MainPageApi api = retrofit.create(MainPageApi.class);

    public AuthSeqFetcher(AppServices pandaApp) {
        super(pandaApp);
    }

    @Override
    protected Observable<FetcherResponse<Void>> request(String s) {
        return emptyFetch(s);
    }

    @Override
    protected String baseUrl() {
        return "https://static.api.m.livestream.example";
    }

    public Observable<FetcherResponse<ServerStatusInfo>> fetchAuthSeq(String auth_seq) {
        return api.getClientConfStatus(auth_seq)
                .onErrorReturn(new Func1<Throwable, FetcherResponse<ServerStatusInfo>>() {
                    @Override
                    public FetcherResponse<ServerStatusInfo> call(Throwable throwable) {
                        return new FetcherResponse<>();
                    }
                });
    }

    protected Observable<FetcherResponse<Void>> emptyFetch(String s) {
        return null;
    }
}
