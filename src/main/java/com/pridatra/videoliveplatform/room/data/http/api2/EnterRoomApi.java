package com.pridatra.videoliveplatform.room.data.http.api2;

import com.pridatra.videoliveplatform.model.room.EnterRoomInfo;

import retrofit2.http.GET;
import retrofit2.http.Query;
import tv.panda.core.data.fetcher.FetcherResponse;

/**
 * 进入直播间相关接口
 */
public interface EnterRoomApi {

    //参数说明
    //inroom    string    加入房间信息
    //transferTime    int
    //transferParam    String
    //transferSign    string    签名
    //idcard        身份证号
    //invcode        string    邀请码
    @GET("/ajax_get_liveroom_baseuserinfo")
    rx.Observable<FetcherResponse<EnterRoomInfo>> getBaseUserInfo(@Query("inroom") String inroom,
                                                           @Query("transferTime") String transferTime,
                                                           @Query("transferParam") String transferParam,
                                                           @Query("transferSign") String transferSign,
                                                           @Query("idcard") String idcard,
                                                           @Query("invcode") String invcode);

    //参数说明
    //roomid    int    房间id
    @GET("/ajax_get_liveroom_baseroominfo")
    rx.Observable<FetcherResponse<EnterRoomInfo>> getBaseRoomInfo(@Query("roomid") String roomid);

}
