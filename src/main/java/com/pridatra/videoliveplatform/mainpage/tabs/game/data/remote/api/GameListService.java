package com.pridatra.videoliveplatform.mainpage.tabs.game.data.remote.api;

import com.pridatra.videoliveplatform.mainpage.tabs.game.data.model.GameCateList;

import retrofit2.http.GET;

import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;

/**
 * The response body becomes GameCateList through the GameListTypeAdapter annotation.
 */
public interface GameListService {
    @GET("/ajax_more_one_game_cate")
    Observable<FetcherResponse<GameCateList>> fetchGameCates();
}
