/*
 * Loads room search results: it sets the page on the request stored by loadSuggest and fetches it
 * through RoomResultFetcher.
 */
package com.pridatra.videoliveplatform.mainpage.search.loader;

import com.pridatra.videoliveplatform.mainpage.search.data.fetcher.RoomResultFetcher;

import rx.Observable;
import tv.panda.core.data.repository.DataItem;
import tv.panda.core.mvp.model.ListModel2;
import tv.panda.videoliveplatform.AppServices;

/**
 * 房间结果加载器。
 */

public class RoomResultLoader extends ResultLoader {

    private RoomResultFetcher roomFetcher;

    public RoomResultLoader(AppServices pandaApp) {
        roomFetcher = new RoomResultFetcher(pandaApp);
    }

    @Override
    protected Observable<DataItem<ListModel2>> loadData(int refreshAction, int refreshSource) {
        // This throws if loadSuggest has not stored a request yet; refreshAction becomes the page,
        // for example 3 gives "3", and it is written onto the shared request object.
        request.page = String.valueOf(refreshAction);
        Observable<DataItem<ListModel2>> anchorRooms = roomFetcher.fetchResults(request);
        return anchorRooms;
    }
}
