/*
 * Fetches a ChatMessage for a string key through LadiesApi.getLadies, using the app's HTTP client
 * extended with common-parameter and auth-token interceptors. Errors are not caught here, so they
 * reach the subscriber as onError.
 */
package com.pridatra.videoliveplatform.pgc.common.fetcher;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.pgc.common.model.ChatMessage;
import com.pridatra.videoliveplatform.pgc.common.data.http.api.LadiesApi;

import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class PgcDetailFetcher extends BaseRetrofitFetcher<String, ChatMessage> {
    /**
     * Field initializers run after the super constructor, so retrofit is already built from the
     * client passed below when this line executes.
     */
    private final LadiesApi api = retrofit.create(LadiesApi.class);

    public PgcDetailFetcher(AppServices appServices) {
        super(appServices.getNetService().getHttpClient(appServices.getApplication())
                .newBuilder().addInterceptor(new CommonParamsInterceptor(appServices.getAppMetaInfoService()))
                .addInterceptor(new AuthTokenInterceptor(appServices.getAccountService())).build(), appServices.getAccountService());
    }

    @Override
    protected String baseUrl() {
        return "https://stars.livestream.example";
    }

    @Override
    protected Observable<FetcherResponse<ChatMessage>> request(String req) {
        return api.getLadies(req);
    }
}
