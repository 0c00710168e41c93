package com.pridatra.videoliveplatform.mainpage.user.data.api;

import retrofit2.http.POST;

import tv.panda.core.data.fetcher.FetcherResponse;

/**
 *
 *   申诉消息   的请求接口
 */

public interface ReportApi {

    /**
     * The payload is typed Void, so nothing comes back beyond the FetcherResponse wrapper.
     */
    @retrofit2.http.FormUrlEncoded
    @POST("/report/ajax_report_msg")
    rx.Observable<FetcherResponse<Void>> reportMessage(@retrofit2.http.Field("reportRid")String reportRid, @retrofit2.http.Field("roomId")String roomId, @retrofit2.http.Field("msgContent")String msgContent);
}
