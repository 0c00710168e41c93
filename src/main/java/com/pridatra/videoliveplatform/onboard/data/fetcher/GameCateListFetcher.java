/*
 * Fetcher for the full game category list that takes no input, hence the Void parameter. Each
 * request calls a GameCateApi that is built once from the base class's Retrofit instance.
 */
package com.pridatra.videoliveplatform.onboard.data.fetcher;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.model.list.GameCateItemInfo;
import com.pridatra.videoliveplatform.onboard.data.api.GameCateApi;

import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class GameCateListFetcher extends BaseRetrofitFetcher<Void, GameCateItemInfo> {
    private AppServices appServices;
    private GameCateApi gameCateApi;

    public GameCateListFetcher(AppServices pandaApp) {
        super(pandaApp);
        appServices = pandaApp;
        // The inherited retrofit field is used only after super(pandaApp) has run.
        gameCateApi = retrofit.create(GameCateApi.class);
    }

    @Override
    protected Observable<FetcherResponse<GameCateItemInfo>> request(Void aVoid) {
        return gameCateApi.fetchAllCates();
    }
}
