package com.pridatra.videoliveplatform.room.data.http.api2;

import com.pridatra.videoliveplatform.model.room.LottoriesTimestamp;
import com.pridatra.videoliveplatform.room.data.entity.roll.LottoryListResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;
import tv.panda.core.data.fetcher.FetcherResponse;

/**
 * 抽奖相关接口(红包)
 */
public interface RedBagLotteryApi {

    /*
    参数说明
    roomid    int    房间号
    token    string    用户token
    t    int    请求的时间
    timestamp    string    与/get_comm的timestamp一致
    */
    @GET("/ajax_list_room_lottery?addp=redbag")
    rx.Observable<LottoryListResponse> listRoomRedBag(@Query("roomid") String roomid,
                                               @Query("token") String token,
                                               @Query("t") String t,
                                               @Query("timestamp") String timestamp);

    /*
    返回参数
    timestamp    string
*/
    @GET("/get_comm")
    rx.Observable<FetcherResponse<LottoriesTimestamp>> getCommTimestamp();
}
