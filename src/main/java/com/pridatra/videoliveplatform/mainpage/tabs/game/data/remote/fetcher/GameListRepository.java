/*
 * Supplies the Retrofit call that loads the whole game category list; GamePresenter reaches it
 * through the inherited fetchItem.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.game.data.remote.fetcher;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.mainpage.tabs.game.data.model.GameCateList;
import com.pridatra.videoliveplatform.mainpage.tabs.game.data.remote.api.GameListService;

import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

public class GameListRepository extends BaseRetrofitFetcher<Void, GameCateList> {
    public GameListService service;

    public GameListRepository(AppServices pandaApp) {
        super(pandaApp, false);
        // The retrofit field comes from the base class, so the service can only be created after
        // super has run.
        this.service = retrofit.create(GameListService.class);
    }

    @Override
    protected Observable<FetcherResponse<GameCateList>> request(Void identity) {
        return service.fetchGameCates();
    }
}
