package tv.panda.hudong.library.biz.hero;

import retrofit2.http.GET;
import retrofit2.http.Query;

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
    @GET("skill/use")
    XYObservable<Boolean> skillUse(@Query("xy_time") String xy_time,
                                   @Query("xy_token") String xy_token,
                                   @Query("xid") String xid,
                                   @Query("hostid") String hostid,
                                   @Query("skill") String skill);
}
