package com.pridatra.videoliveplatform.onboard.data.fetcher;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.model.list.GameCateItemInfo;
import com.pridatra.videoliveplatform.onboard.data.api.MainCateConfApi;

import rx.b_2;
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
    protected b_2<FetcherResponse<GameCateItemInfo.MainCate>> request(Void aVoid) {
        return null;
    }

    public b_2<FetcherResponse<GameCateItemInfo.MainCate>> loadMainCates() {
        return mainCateConfApi.fetchMainCateConf().a(new Action1<FetcherResponse<GameCateItemInfo.MainCate>>() {
            @Override
            public void call(FetcherResponse<GameCateItemInfo.MainCate> mainCateFetcherResponse) {
                onMainCatesLoaded(mainCateFetcherResponse);
            }

            public void onMainCatesLoaded(FetcherResponse<GameCateItemInfo.MainCate> mainCateFetcherResponse) {
                if (isCacheable()) {
                    onResponse(mainCateFetcherResponse);
                }
            }
        }).f(new Func1<Throwable, FetcherResponse<GameCateItemInfo.MainCate>>() {
            @Override
            public FetcherResponse<GameCateItemInfo.MainCate> call(Throwable throwable) {
                return fallbackResponse(throwable);
            }

            public FetcherResponse<GameCateItemInfo.MainCate> fallbackResponse(Throwable throwable) {
                return new FetcherResponse<GameCateItemInfo.MainCate>();
            }
        });
    }
}
