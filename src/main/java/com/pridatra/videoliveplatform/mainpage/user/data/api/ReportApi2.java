package com.pridatra.videoliveplatform.mainpage.user.data.api;

import retrofit2.b.o;

import tv.panda.core.data.fetcher.FetcherResponse;

/**
 *
 *   申诉消息   的请求接口
 */

public interface ReportApi2 {

    /**
     * The payload is typed Void, so nothing comes back beyond the FetcherResponse wrapper.
     */
    @retrofit2.b.e
    @o(a = "/report/ajax_report_msg")
    rx.Observable<FetcherResponse<Void>> reportMessage(@retrofit2.b.c_2(a = "reportRid")String reportRid, @retrofit2.b.c_2(a = "roomId")String roomId, @retrofit2.b.c_2(a = "msgContent")String msgContent);
}
