/*
 * Loads the main category configuration through MainCateConfApi, and callers reach it through
 * loadMainCates. Each response that arrives is passed to the base class's onResponse when
 * isCacheable returns true. Any error in the stream is replaced by an empty FetcherResponse, so
 * subscribers get a value instead of an error.
 */
package com.pridatra.videoliveplatform.onboard.data.fetcher;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.model.list.GameCateItemInfo;
import com.pridatra.videoliveplatform.onboard.data.api.MainCateConfApi;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class MainCateFetcher extends BaseRetrofitFetcher<Void, GameCateItemInfo.MainCate> {
    private MainCateConfApi mainCateConfApi;

    public MainCateFetcher(AppServices pandaApp) {
        super(pandaApp);
        mainCateConfApi = retrofit.create(MainCateConfApi.class);
    }

    @Override
    protected Observable<FetcherResponse<GameCateItemInfo.MainCate>> request(Void aVoid) {
        return null;
    }

    public Observable<FetcherResponse<GameCateItemInfo.MainCate>> loadMainCates() {
        // doOnNext runs its action before the value reaches subscribers, so the base class
        // receives each response first.
        return mainCateConfApi.fetchMainCateConf().doOnNext(new Action1<FetcherResponse<GameCateItemInfo.MainCate>>() {
            @Override
            public void call(FetcherResponse<GameCateItemInfo.MainCate> mainCateFetcherResponse) {
                onMainCatesLoaded(mainCateFetcherResponse);
            }

            public void onMainCatesLoaded(FetcherResponse<GameCateItemInfo.MainCate> mainCateFetcherResponse) {
                if (isCacheable()) {
                    onResponse(mainCateFetcherResponse);
                }
            }
        }).onErrorReturn(new Func1<Throwable, FetcherResponse<GameCateItemInfo.MainCate>>() {
            @Override
            public FetcherResponse<GameCateItemInfo.MainCate> call(Throwable throwable) {
                // onErrorReturn sits after doOnNext, so it also catches errors thrown by
                // onResponse as well as errors from the network request.
                return fallbackResponse(throwable);
            }

            public FetcherResponse<GameCateItemInfo.MainCate> fallbackResponse(Throwable throwable) {
                // The throwable is not carried into the returned response. Subscribers get a newly
                // built FetcherResponse, and then the stream completes.
                return new FetcherResponse<GameCateItemInfo.MainCate>();
            }
        });
    }
}
