package tv.panda.hudong.xingyan.liveroom.model;

/**
 * Comments : 关注接口返回数据实体
 */
public class FollowInfo {
    //已关注
    public static final String FOLLOWED = "1";
    //未关注
    public static final String NOT_FOLLOWED = "0";
}
