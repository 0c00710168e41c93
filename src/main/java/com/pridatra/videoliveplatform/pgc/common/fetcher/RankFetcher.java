/*
 * Fetches room rank lists, as lists of RankUser, through RankListApi over the app's HTTP client
 * extended with common-parameter and auth-token interceptors. fetchRankList calls getRank and
 * fetchRankListAlt calls getAllRank, and each turns any error into an empty FetcherResponse.
 * Neither method is final, and PgcApiFetcher overrides both to use another API.
 */
package com.pridatra.videoliveplatform.pgc.common.fetcher;

import java.util.List;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.api.interceptor.AuthTokenInterceptor;
import com.pridatra.videoliveplatform.api.interceptor.CommonParamsInterceptor;
import com.pridatra.videoliveplatform.pgc.common.model.RankUser;
import com.pridatra.videoliveplatform.pgc.common.data.http.api.RankListApi;

import rx.Observable;
import rx.functions.Func1;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class RankFetcher extends BaseRetrofitFetcher<String, List<RankUser>> {
    /**
     * This field is private, so subclasses such as PgcApiFetcher cannot reach it and must create
     * their own API object from the inherited retrofit.
     */
    private final RankListApi api = retrofit.create(RankListApi.class);

    public RankFetcher(AppServices appServices) {
        super(appServices.getNetService().getHttpClient(appServices.getApplication())
                .newBuilder().addInterceptor(new CommonParamsInterceptor(appServices.getAppMetaInfoService()))
                .addInterceptor(new AuthTokenInterceptor(appServices.getAccountService())).build(), appServices.getAccountService());
    }

    @Override
    protected String baseUrl() {
        return "https://rank.service.livestream.example";
    }

    @Override
    protected Observable<FetcherResponse<List<RankUser>>> request(String req) {
        return null;
    }

    public Observable<FetcherResponse<List<RankUser>>> fetchRankList(final String roomId) {
        // When the call fails, onErrorReturn emits one empty FetcherResponse and completes, so
        // subscribers must treat an empty response as the failure case. Successful responses pass
        // through untouched and are not handed to onResponse.
        return api.getRank(roomId).onErrorReturn(new Func1<Throwable, FetcherResponse<List<RankUser>>>() {
            @Override
            public FetcherResponse<List<RankUser>> call(Throwable throwable) {
                return new FetcherResponse<>();
            }
        });
    }

    public Observable<FetcherResponse<List<RankUser>>> fetchRankListAlt(String roomId) {
        return api.getAllRank(roomId).onErrorReturn(new Func1<Throwable, FetcherResponse<List<RankUser>>>() {
            @Override
            public FetcherResponse<List<RankUser>> call(Throwable throwable) {
                return new FetcherResponse<>();
            }
        });
    }
}
