package com.pridatra.videoliveplatform.mainpage.search.data.remote.request;

/**
 * The query of one search result page. The fetchers read the fields they send: AllResultFetcher
 * keyword; HostResultFetcher sort (the keyword), page, size; RoomResultFetcher and
 * XingYanResultFetcher type, scope, sort, page, size.
 */
public class ResultRequest {
    public String keyword = "";
    public String type = "";
    public String scope = "";
    public String sort = "";
    public String page = "1";
    public String size = "20";
}
