package com.pridatra.videoliveplatform.mainpage.search.data.api;

import com.pridatra.videoliveplatform.mainpage.search.data.model.SearchHotWordInfo;
import com.pridatra.videoliveplatform.mainpage.search.data.model.SearchResultAllInfo;
import com.pridatra.videoliveplatform.mainpage.search.data.model.SearchResultHostInfo;
import com.pridatra.videoliveplatform.mainpage.search.data.model.SearchResultRoomInfo;
import com.pridatra.videoliveplatform.mainpage.search.data.model.SearchResultXingYanInfo;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.mvp.model.ListModel;

/**
 * Search endpoints. Paging values go as strings. searchRooms sends its keyword under "roomid".
 * Fixed query parts (type, order_cond, caller, size=10) are part of the paths, so callers cannot
 * change them. searchXingYan has no leading slash, so Retrofit resolves it against the base URL's
 * path instead of the host root.
 */
public interface SearchApi {

    /**
     * 搜索主播
     */
    @GET("/ajax_search_host")
    Observable<FetcherResponse<SearchResultHostInfo>> searchHosts(
            @Query("keyword") String keyword,
            @Query("pageno") String page,
            @Query("pagenum") String pageSize);

    /**
     * 搜索房间
     */
    @GET("/ajax_search?type=yl&order_cond=person_num")
    Observable<FetcherResponse<SearchResultRoomInfo>> searchRooms(
            @Query("roomid") String keyword,
            @Query("name") String accurateSearch,
            @Query("nickname") String hostName,
            @Query("pageno") String page,
            @Query("pagenum") String pageSize);

    /**
     * 行颜搜索
     */
    @GET("search/profiles?caller=xingyan_app")
    Observable<FetcherResponse<SearchResultXingYanInfo>> searchXingYan(
            @Query("token") String apptoken,
            @Query("xid") String uid,
            @Query("name") String accurateSearch,
            @Query("nickName") String hostName,
            @Query("page") String page,
            @Query("pagesize") String pageSize);

    /**
     * Returns categories, anchors and rooms in one response, which SearchResultAllInfo parses.
     * This call takes no paging arguments.
     */
    @GET("/ajax_search_all")
    Observable<FetcherResponse<SearchResultAllInfo>> searchAll(
            @Query("keyword") String keyword);

    /**
     * 热词接口
     */
    @GET("/ajax_get_hotsearch")
    Observable<FetcherResponse<SearchHotWordInfo>> getHotWords();

    /**
     * 联想词接口
     */
    @GET("/ajax_search_intellisense?size=10")
    Observable<FetcherResponse<ListModel<String>>> getSuggestWords(
            @Query("keyword") String keyword);
}
