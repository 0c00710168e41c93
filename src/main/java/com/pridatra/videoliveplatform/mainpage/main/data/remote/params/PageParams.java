/*
 * Mutable page and pageNum pair passed to the system message request.
 */
package com.pridatra.videoliveplatform.mainpage.main.data.remote.params;

public class PageParams {

    public int page;

    public int pageNum;

    public PageParams(int page, int pageNum) {
        this.page = page;
        this.pageNum = pageNum;
    }
}
