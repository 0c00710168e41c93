/*
 * Fetches XingYan search results from the host that baseUrl returns, sending an MD5 digest
 * argument along with the request's filter and paging fields.
 */
package com.pridatra.videoliveplatform.mainpage.search.data.fetcher;

import com.pridatra.videoliveplatform.mainpage.search.data.model.SearchResultXingYanInfo;
import com.pridatra.videoliveplatform.mainpage.search.data.remote.request.ResultRequest;

import rx.Observable;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.utils.Md5Utils;
import tv.panda.videoliveplatform.AppServices;

/**
 * 星颜搜索数据抓取
 */

public class XingYanResultFetcher extends BaseResultFetcher<SearchResultXingYanInfo>{

    public XingYanResultFetcher(AppServices appServices) {
        super(appServices);
    }

    @Override
    public Observable<FetcherResponse<SearchResultXingYanInfo>> fetchResponse(ResultRequest request) {
        // The first argument is the MD5 digest of a fixed string, recomputed on every call; type,
        // scope, sort, page and size follow from the request.
        return searchApi.searchXingYan(Md5Utils.md5("XINGYAN_APP_ID_AND_KEY_PLACEHOLDER"), request.type,
                            request.scope, request.sort, request.page, request.size);
    }

    @Override
    protected String baseUrl(){
        return "https://api.example";
    }
}
