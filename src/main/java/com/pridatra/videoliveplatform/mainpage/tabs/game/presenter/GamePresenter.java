/*
 * Presenter for the more-games list: every load, whatever its offset or load event, asks
 * GameListRepository for the full GameCateList.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.game.presenter;

import com.pridatra.videoliveplatform.mainpage.tabs.game.data.model.GameCateList;
import com.pridatra.videoliveplatform.mainpage.tabs.game.data.remote.fetcher.GameListRepository;

import rx.Observable;

import tv.panda.core.data.repository.DataItem;
import tv.panda.core.mvp.presenter.ListPresenter;
import tv.panda.core.mvp.view.list.ListView2;
import tv.panda.videoliveplatform.AppServices;

public class GamePresenter extends ListPresenter<GameCateList, ListView2<GameCateList>> {
    public GameListRepository repository;

    public GamePresenter(AppServices mPandaApp) {
        repository = new GameListRepository(mPandaApp);
    }

    @Override
    protected Observable<DataItem<GameCateList>> loadData(int offset, int loadEvent) {
        // The repository ignores its key, so null is passed, and the paging offset is not
        // forwarded.
        return repository.fetchItem(null);
    }
}
