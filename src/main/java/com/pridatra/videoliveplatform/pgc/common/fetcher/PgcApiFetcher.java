/*
 * RankFetcher subclass that replaces both rank-list fetches with calls to RankApi: fetchRankList
 * calls getStageRank and fetchRankListAlt calls getAllRank. Each turns any error into an empty
 * FetcherResponse.
 */
package com.pridatra.videoliveplatform.pgc.common.fetcher;

import java.util.List;

import com.pridatra.videoliveplatform.pgc.common.model.RankUser;
import com.pridatra.videoliveplatform.pgc.common.data.http.api.RankApi;

import rx.Observable;
import rx.functions.Func1;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

/**
 * Inherits RankFetcher's client setup but sends both rank calls through RankApi on a different
 * host.
 */
public class PgcApiFetcher extends RankFetcher {
    /**
     * This field is separate from RankFetcher's private api field, and the two overrides below
     * call only this one. Both are created from the inherited retrofit.
     */
    private final RankApi api = retrofit.create(RankApi.class);

    public PgcApiFetcher(AppServices appServices) {
        super(appServices);
    }

    @Override
    protected Observable<FetcherResponse<List<RankUser>>> request(String req) {
        return null;
    }

    @Override
    public Observable<FetcherResponse<List<RankUser>>> fetchRankList(String roomId) {
        // A failure yields one empty FetcherResponse followed by completion, so a subscriber sees
        // an empty result rather than onError. No response is passed to onResponse here.
        return api.getStageRank(roomId).onErrorReturn(new Func1<Throwable, FetcherResponse<List<RankUser>>>() {
            @Override
            public FetcherResponse<List<RankUser>> call(Throwable throwable) {
                return new FetcherResponse<>();
            }
        });
    }

    @Override
    public Observable<FetcherResponse<List<RankUser>>> fetchRankListAlt(String roomId) {
        return api.getAllRank(roomId).onErrorReturn(new Func1<Throwable, FetcherResponse<List<RankUser>>>() {
            @Override
            public FetcherResponse<List<RankUser>> call(Throwable throwable) {
                return new FetcherResponse<>();
            }
        });
    }

    @Override
    protected String baseUrl() {
        return "https://api.pgc.livestream.example";
    }
}
