package com.pridatra.videoliveplatform.mainpage.search.data.api;

import com.pridatra.videoliveplatform.mainpage.search.data.model.SearchHotWordInfo;
import com.pridatra.videoliveplatform.mainpage.search.data.model.SearchResultAllInfo;
import com.pridatra.videoliveplatform.mainpage.search.data.model.SearchResultHostInfo;
import com.pridatra.videoliveplatform.mainpage.search.data.model.SearchResultRoomInfo;
import com.pridatra.videoliveplatform.mainpage.search.data.model.SearchResultXingYanInfo;

import retrofit2.b.f;
import retrofit2.b.t;

import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.mvp.model.ListModel;

/**
 * Search endpoints. Paging values go as strings. searchRooms sends its keyword under "roomid".
 * Fixed query parts (type, order_cond, caller, size=10) are part of the paths, so callers cannot
 * change them. searchXingYan has no leading slash, so Retrofit resolves it against the base URL's
 * path instead of the host root.
 */
public interface SearchApi2 {

    /**
     * 搜索主播
     */
    @f(a = "/ajax_search_host")
    Observable<FetcherResponse<SearchResultHostInfo>> searchHosts(
            @t(a = "keyword") String keyword,
            @t(a = "pageno") String page,
            @t(a = "pagenum") String pageSize);

    /**
     * 搜索房间
     */
    @f(a = "/ajax_search?type=yl&order_cond=person_num")
    Observable<FetcherResponse<SearchResultRoomInfo>> searchRooms(
            @t(a = "roomid") String keyword,
            @t(a = "name") String accurateSearch,
            @t(a = "nickname") String hostName,
            @t(a = "pageno") String page,
            @t(a = "pagenum") String pageSize);

    /**
     * 行颜搜索
     */
    @f(a = "search/profiles?caller=xingyan_app")
    Observable<FetcherResponse<SearchResultXingYanInfo>> searchXingYan(
            @t(a = "token") String apptoken,
            @t(a = "xid") String uid,
            @t(a = "name") String accurateSearch,
            @t(a = "nickName") String hostName,
            @t(a = "page") String page,
            @t(a = "pagesize") String pageSize);

    /**
     * Returns categories, anchors and rooms in one response, which SearchResultAllInfo parses.
     * This call takes no paging arguments.
     */
    @f(a = "/ajax_search_all")
    Observable<FetcherResponse<SearchResultAllInfo>> searchAll(
            @t(a = "keyword") String keyword);

    /**
     * 热词接口
     */
    @f(a = "/ajax_get_hotsearch")
    Observable<FetcherResponse<SearchHotWordInfo>> getHotWords();

    /**
     * 联想词接口
     */
    @f(a = "/ajax_search_intellisense?size=10")
    Observable<FetcherResponse<ListModel<String>>> getSuggestWords(
            @t(a = "keyword") String keyword);
}
