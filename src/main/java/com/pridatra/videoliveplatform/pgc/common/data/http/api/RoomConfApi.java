package com.pridatra.videoliveplatform.pgc.common.data.http.api;

import com.pridatra.videoliveplatform.pgc.common.model.RoomConfig;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.core.data.fetcher.FetcherResponse;

/**
 * 房间配置请求
 */
public interface RoomConfApi {

    /**
     * 获取房间配置
     *
     * @return 房间配置
     */
    @GET("/index.php?method=activity.roomconf")
    rx.Observable<FetcherResponse<RoomConfig>> getRoomConf(@Query("roomid") String roomid);
}
