package com.pridatra.videoliveplatform.mainpage.search.data.remote.request;

/**
 * One search request: the keyword, the result type and scope, the page (its number and size) and
 * the sort order. The loaders keep it and write the page into it before each fetch.
 */
public class ResultRequest {
    public String keyword = "";
    public String type = "";
    public String scope = "";
    public String page = "1";
    public String size = "";
    public String sort = "";

    public ResultRequest(String keyword) {
        this.keyword = keyword;
    }
}
