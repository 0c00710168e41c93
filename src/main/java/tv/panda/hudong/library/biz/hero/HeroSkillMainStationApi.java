/*
 * Declares a Retrofit interface with two GET calls on member endpoints, both keyed by the hostid
 * query parameter. getMyOccupation also sends roomid and two int flags, and its body is parsed
 * into MyOccupationBean. getRoomExpPower leaves its body untyped as Object.
 */
package tv.panda.hudong.library.biz.hero;

import retrofit2.http.GET;
import retrofit2.http.Query;

import tv.panda.hudong.library.net.rxjava.observable.XYObservable;

/**
 * 英雄技能入口APi
 */

public interface HeroSkillMainStationApi {
    String BASE_URL = "https://sharingan.gate.panda.tv/";

    /**
     * 获取经验值
     *
     * @param hostid 主播房间id
     */
    @GET("member/getRoomExpPower")
    XYObservable<Object> getRoomExpPower(
            @Query("hostid") String hostid);

    /**
     * @param roomid      xid
     * @param hostid      主播房间id
     * @return response
     */
    @GET("member/getMyOccupation")
    XYObservable<MyOccupationBean> getMyOccupation(
            @Query("roomid") String roomid,
            @Query("hostid") String hostid,
            @Query("needskill") int needskill,
            @Query("room_type") int room_type);
}
