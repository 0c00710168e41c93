/*
 * Fetches room search results for RoomResultLoader, and the inherited fetchResults wraps the
 * response into a list data item.
 */
package com.pridatra.videoliveplatform.mainpage.search.data.fetcher;

import com.pridatra.videoliveplatform.mainpage.search.data.model.SearchResultRoomInfo;
import com.pridatra.videoliveplatform.mainpage.search.data.remote.request.ResultRequest;

import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

/**
 * 房间搜索数据抓取。
 */
public class RoomResultFetcher extends BaseResultFetcher<SearchResultRoomInfo> {

    public RoomResultFetcher(AppServices appServices) {
        super(appServices);
    }

    @Override
    public Observable<FetcherResponse<SearchResultRoomInfo>> fetchResponse(ResultRequest request) {
        // Passes type, scope, sort, page and size from the request; the keyword is not sent here.
        return searchApi.searchRooms(request.type, request.scope, request.sort, request.page, request.size);
    }

}
