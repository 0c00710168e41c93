package com.pridatra.videoliveplatform.mainpage.tabs.follow.data.api;

import com.pridatra.videoliveplatform.mainpage.tabs.follow.data.model.VideoListBean;

import retrofit2.b.f;
import retrofit2.b.t;

import tv.panda.core.data.fetcher.FetcherResponse;

public interface VideoListApi {
    /**
     * Sign and time travel as pt_sign and pt_time; VideoListRequest holds a value for each
     * parameter here.
     */
    @f(a = "/api/dailyvod")
    rx.Observable<FetcherResponse<VideoListBean>> fetchDailyVideos(@t(a = "cate") String category, @t(a = "day") String day,
                                                       @t(a = "pageno") int page, @t(a = "pagenum") int pagenum,
                                                       @t(a = "pt_sign") String sign, @t(a = "pt_time") String time);

    /**
     * Same as the daily list but without a day parameter.
     */
    @f(a = "/api/categoryvideos")
    rx.Observable<FetcherResponse<VideoListBean>> fetchCategoryVideos(@t(a = "cate") String category, @t(a = "pageno") int page,
                                                          @t(a = "pagenum") int pagenum, @t(a = "pt_sign") String sign,
                                                          @t(a = "pt_time") String time);
}
