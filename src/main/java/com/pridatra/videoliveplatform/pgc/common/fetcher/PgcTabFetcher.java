/*
 * Loads NoticeBubbles for a room id through TipApi.getAllTips, over the app's HTTP client with
 * common-parameter and auth-token interceptors added. Errors pass to the subscriber unchanged.
 */
package com.pridatra.videoliveplatform.pgc.common.fetcher;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.pgc.common.model.NoticeBubbles;
import com.pridatra.videoliveplatform.pgc.common.data.http.api.TipApi;

import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class PgcTabFetcher extends BaseRetrofitFetcher<String, NoticeBubbles> {
    private final TipApi api = retrofit.create(TipApi.class);

    public PgcTabFetcher(AppServices appServices) {
        // newBuilder leaves the app's shared client untouched and yields a new client. Common
        // params are added before the auth token because interceptors run in the order they were
        // added.
        super(appServices.getNetService().getHttpClient(appServices.getApplication()).newBuilder()
                .addInterceptor(new CommonParamsInterceptor(appServices.getAppMetaInfoService()))
                .addInterceptor(new AuthTokenInterceptor(appServices.getAccountService())).build(), appServices.getAccountService());
    }

    @Override
    protected String baseUrl() {
        return "https://pgc.livestream.example";
    }

    @Override
    protected Observable<FetcherResponse<NoticeBubbles>> request(String roomId) {
        return api.getAllTips(roomId);
    }
}
