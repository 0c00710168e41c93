/*
 * Asks the private-message host whether messaging is allowed, via AllowCheckApi.checkAllowed, and
 * returns the reply as an Observable. A successful response goes to onResponse when isCacheable()
 * allows, and any failure becomes one fallback item followed by completion.
 */
package com.pridatra.videoliveplatform.mainpage.user.data.fetcher;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.mainpage.user.data.api.AllowCheckApi;

import rx.functions.Func1;
import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class PrivateMsgFetcher extends BaseRetrofitFetcher<Void, Void> {

    private final AllowCheckApi api = retrofit.create(AllowCheckApi.class);

    public PrivateMsgFetcher(AppServices appServices) {
        super(appServices);
    }

    @Override
    protected String baseUrl() {
        return "https://privatemsg.video.example";
    }

    public Observable<FetcherResponse> fetchPrivateMessages() {
        // The response type is raw, so callers get no compile-time type for its payload; the
        // fallback added by onErrorReturn sits downstream and never reaches deliver.
        return api.checkAllowed().doOnNext(new rx.functions.Action1<FetcherResponse>() {
            @Override
            public void call(FetcherResponse response) {
                deliver(response);
            }

            void deliver(FetcherResponse response) {
                if (isCacheable()) {
                    onResponse(response);
                }
            }
        }).onErrorReturn(new Func1() {
            // On error an empty response is emitted instead.
            @Override
            public Object call(final Object throwable) {
                return toEmptyResponse((Throwable) throwable);
            }

            // The throwable is not kept, so the subscriber receives no cause for the failure.
            FetcherResponse toEmptyResponse(Throwable throwable) {
                return new FetcherResponse();
            }
        });
    }

    @Override
    protected Observable<FetcherResponse<Void>> request(Void id) {
        return null;
    }
}
