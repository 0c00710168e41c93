package com.pridatra.videoliveplatform.room.data.http.api2;

import com.pridatra.videoliveplatform.model.room.LabaojiDrawRecordList;
import com.pridatra.videoliveplatform.model.room.LabaojiGrandPrixInfo;
import com.pridatra.videoliveplatform.model.room.LabaojiLotteryResultList;

import retrofit2.http.GET;
import retrofit2.http.Query;
import tv.panda.core.data.fetcher.FetcherResponse;

/**
 * 拉霸机相关接口
 */
public interface LabaojiApi {

    //抽奖
    //参数说明
    //times  抽奖次数
    //hostid 主播id
    //roomid 房间id
    @GET("/ajax_roll_draw_v2?app=online-lottery-labaoji")
    rx.Observable<FetcherResponse<LabaojiLotteryResultList>> drawLottery(@Query("times") String times,
                                                                  @Query("hostid") String hostId,
                                                                  @Query("roomid") String roomId);

    //获得抽奖机会
    @GET("/get_chance?app=online-lottery-labaoji")
    rx.Observable<FetcherResponse<Integer>> getChance();

    //中奖记录
    //参数说明
    //pageno   页码
    //pagenum   每页个数
    @GET("/winlist?app=online-lottery-labaoji")
    rx.Observable<FetcherResponse<LabaojiDrawRecordList>> getWinList(@Query("pageno") int pageno,
                                                              @Query("pagenum") int pagenum);

    //大奖信息配置
    @GET("/cmsconfig/roll/tiger.json")
    rx.Observable<FetcherResponse<LabaojiGrandPrixInfo>> getGrandPrixInfo();


}
