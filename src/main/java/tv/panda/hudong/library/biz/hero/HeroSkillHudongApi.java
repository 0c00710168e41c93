package tv.panda.hudong.library.biz.hero;

import retrofit2.b.f;
import retrofit2.b.t;

import tv.panda.hudong.library.net.rxjava.observable.XYObservable;

/**
 * 英雄技能接口
 */

public interface HeroSkillHudongApi {
    /**
     * Relative paths such as "skill/use" resolve against this base, so the trailing slash must
     * stay or the last path segment is dropped.
     */
    String BASE_URL = "https://prop.api.xingyan.panda.tv/";

    /**
     * 消耗经验值、触发技能。
     *
     * @param xy_time 当前时间
     * @param xy_token 秘钥校验
     * @param xid xid
     * @param hostid 主播房间id
     * @param skill 触发技能ID
     */
    @f(a = "skill/use")
    XYObservable<Boolean> skillUse(@t(a = "xy_time") String xy_time,
                                   @t(a = "xy_token") String xy_token,
                                   @t(a = "xid") String xid,
                                   @t(a = "hostid") String hostid,
                                   @t(a = "skill") String skill);
}
