package com.pridatra.videoliveplatform.room.data.http.api2;

import com.pridatra.videoliveplatform.model.room.NewHostRewardInfo;

import retrofit2.http.GET;
import retrofit2.http.Query;
import tv.panda.core.data.fetcher.FetcherResponse;

/**
 * 扶持政策接口
 */
public interface NewHostRewardApi {
    /*
    参数说明
        hostid    int    主播id
*/
    @GET("/ajax_newanchor_prize")
    rx.Observable<FetcherResponse<NewHostRewardInfo>> getNewHostPrize(@Query("hostid") String hostid);
}
