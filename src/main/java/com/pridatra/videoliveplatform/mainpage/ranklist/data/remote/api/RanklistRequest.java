/*
 * Wraps the mode string the ranking fetcher uses to pick its endpoint.
 */
package com.pridatra.videoliveplatform.mainpage.ranklist.data.remote.api;

/**
 * 排行榜请求
 */

public class RanklistRequest {

    /**
     * day = 日排行、week = 周排行、month = 月排行，这三个值使用总站排行，其它值使用礼物排行
     */
    public String mode;

    public RanklistRequest(String mode) {
        this.mode = mode;
    }
}
