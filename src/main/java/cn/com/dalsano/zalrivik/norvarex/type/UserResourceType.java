package cn.com.dalsano.zalrivik.norvarex.type;

/**
 * 描述:  用户操作资源种类。
 */
public class UserResourceType {
    /**
     * 抽奖类型id
     */
    public static final String USER_TYPE_LOTTERY = "lottery";
    /**
     * 任务类型(点赞,分享,转发)
     */
    public static final String USER_TYPE_MISSION = "mission";

    /**
     * 投票
     */
    public static final String USER_TYPE_TAG_VOTE = "tag_vote";

    /**
     * 运营后台添加的广告
     */
    public static final String USER_TYPE_PLAT_TAG = "plat_tag";
    /**
     * 运营后台添加的点播
     */
    public static final String USER_TYPE_P2P_VOTE = "plat_tag_vote";


}
