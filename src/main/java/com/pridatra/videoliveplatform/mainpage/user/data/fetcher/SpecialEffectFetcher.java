/*
 * Lists the available special effects and sets one by type against the special-effect host, using
 * a dedicated HTTP client. The constructor derives that client from the shared one, adds common
 * parameters and an auth token, then creates the API. Both public methods forward successful
 * responses to onResponse and turn any error into a single fallback item that ends the stream
 * normally.
 */
package com.pridatra.videoliveplatform.mainpage.user.data.fetcher;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.mainpage.user.data.api.SpecialEffectApi;
import com.pridatra.videoliveplatform.mainpage.user.data.model.AddSpecialEffect;
import com.pridatra.videoliveplatform.mainpage.user.data.model.SpecialEffectList;

import rx.functions.Func1;
import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class SpecialEffectFetcher extends BaseRetrofitFetcher<Void, Void> {

    /**
     * Assigned in the constructor once super(...) has returned, and null until then.
     */
    private SpecialEffectApi api;

    public SpecialEffectFetcher(AppServices app) {
        // Uses its own client with the common-params and auth-token interceptors.
        super(app.getNetService().getHttpClient(app.getApplication())
                        .newBuilder()
                        .addInterceptor(new CommonParamsInterceptor(app.getAppMetaInfoService()))
                        .addInterceptor(new AuthTokenInterceptor(app.getAccountService()))
                        .build(),
                app.getAccountService());
        api = retrofit.create(SpecialEffectApi.class);
    }

    @Override
    protected Observable<FetcherResponse<Void>> request(Void avoid) {
        return null;
    }

    public Observable<FetcherResponse<SpecialEffectList>> fetchSpecialEffects() {
        // With isCacheable() fixed to true, each real response reaches onResponse; the fallback
        // from onErrorReturn sits downstream and never does.
        return api.getSpecialEffects().doOnNext(new rx.functions.Action1<FetcherResponse<SpecialEffectList>>() {
            @Override
            public void call(FetcherResponse<SpecialEffectList> response) {
                deliver(response);
            }

            void deliver(FetcherResponse<SpecialEffectList> response) {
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

            FetcherResponse<SpecialEffectList> toEmptyResponse(Throwable throwable) {
                return new FetcherResponse<SpecialEffectList>();
            }
        });
    }

    public Observable<FetcherResponse<AddSpecialEffect>> addSpecialEffect(String type) {
        // The type string is passed to setSpecialEffect without any checks; as in
        // fetchSpecialEffects, only real responses go through deliver.
        return api.setSpecialEffect(type).doOnNext(new rx.functions.Action1<FetcherResponse<AddSpecialEffect>>() {
            @Override
            public void call(FetcherResponse<AddSpecialEffect> response) {
                deliver(response);
            }

            void deliver(FetcherResponse<AddSpecialEffect> response) {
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

            FetcherResponse<AddSpecialEffect> toEmptyResponse(Throwable throwable) {
                return new FetcherResponse<AddSpecialEffect>();
            }
        });
    }

    @Override
    protected String baseUrl() {
        return "https://sharingan.gate.video.example";
    }

    /**
     * Overriding the base decision makes the isCacheable() checks in both deliver helpers always
     * pass.
     */
    @Override
    protected boolean isCacheable() {
        return true;
    }
}
