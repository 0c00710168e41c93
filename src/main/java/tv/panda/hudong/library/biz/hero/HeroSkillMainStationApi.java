package tv.panda.hudong.library.biz.hero;

import retrofit2.b.f;
import retrofit2.b.t;

import tv.panda.hudong.library.net.rxjava.observable.XYObservable;

/**
 * 英雄技能入口APi
 */

public interface HeroSkillMainStationApi {
    /**
     * Relative endpoint paths resolve against this base; keep the trailing slash or the last
     * segment is replaced.
     */
    String BASE_URL = "https://sharingan.gate.panda.tv/";

    /**
     * 获取经验值
     *
     * @param hostid 主播房间id
     */
    @f(a = "member/getRoomExpPower")
    XYObservable<Object> getRoomExpPower(
            @t(a = "hostid") String hostid);

    /**
     * @param roomid      xid
     * @param hostid      主播房间id
     * @return response
     */
    @f(a = "member/getMyOccupation")
    XYObservable<MyOccupationBean> getMyOccupation(
            @t(a = "roomid") String roomid,
            @t(a = "hostid") String hostid,
            @t(a = "needskill") int needskill,
            @t(a = "room_type") int room_type);
}
