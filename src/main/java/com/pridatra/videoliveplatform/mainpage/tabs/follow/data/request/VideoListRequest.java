/*
 * Bundles the query values for a video list call, capturing the sign and time from TokenCache once
 * at construction.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.follow.data.request;

import tv.panda.account.base.TokenCache;

public class VideoListRequest {

    public String category;
    public String day;
    public String sign;

    public String time;
    public int pageNo;
    public int pageNum;

    public VideoListRequest(String category, String day, int pageNo, int pageNum) {
        this.category = category;
        this.day = day;
        this.pageNo = pageNo;
        this.pageNum = pageNum;
        // Read at construction, so a request kept and reused later still sends these same values.
        this.sign = TokenCache.getSign();
        this.time = TokenCache.getTime();
    }
}
