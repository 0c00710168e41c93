package com.pridatra.videoliveplatform.mainpage.base.data.api;

import com.pridatra.videoliveplatform.mainpage.base.data.model.MainPageData;

import retrofit2.b.f;
import retrofit2.b.t;

import tv.panda.core.data.fetcher.FetcherResponse;

/**
 * getLiveListByCate and getLiveListByCateAndFilter share one path and differ only in whether cate
 * is sent. getFilterList sends the whole filter JSON as one param string. Every call carries
 * pageno and pagenum.
 */
public interface LiveListApi {

    /**
     * 获取无筛选情况下的直播列表
     */
    @f(a = "/ajax_get_mobile4_live_list_by_cate")
    rx.Observable<FetcherResponse<MainPageData>> getLiveListByCate(@t(a = "needFilterMachine") int
                                                                 needFilterMachine, @t(a = "pageno") int pageNo,
                                                         @t(a = "pagenum") int pageNum);

    /**
     * 获取含有筛选条件的直播列表
     */
    @f(a = "/ajax_get_filter_list")
    rx.Observable<FetcherResponse<MainPageData>> getFilterList(@t(a = "pageno") int pageNo,
                                                     @t(a = "pagenum") int pageNum, @t(a = "param") String
                                                             param);

    /**
     * 获取指定分类的直播列表
     */
    @f(a = "/ajax_get_mobile4_live_list_by_cate")
    rx.Observable<FetcherResponse<MainPageData>> getLiveListByCateAndFilter(@t(a = "cate") String cate,
                                                                  @t(a = "needFilterMachine") int
                                                                          needFilterMachine, @t(a = "pageno") int
                                                                          pageNo,
                                                                  @t(a = "pagenum") int pageNum);
}
