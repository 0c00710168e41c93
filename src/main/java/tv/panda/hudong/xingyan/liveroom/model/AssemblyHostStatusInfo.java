/*
 * Holds a host's team-match status as public fields. Numeric-looking values such as rank and the
 * scores are kept as strings, while left_time and next_stime are longs.
 */
package tv.panda.hudong.xingyan.liveroom.model;

/**
 * Describe:主播状态相关数据
 */
public class AssemblyHostStatusInfo {

    /**
     * False unless set, the boolean default.
     */
    public boolean join; //是否参赛
    public String match_name; //组队赛的联赛名
    public String rank; //主播排名
    /**
     * Compare with equals against the MATCH_STAGE_ constants below, which also include st2 to st4.
     */
    public String match_stage; //主播赛段状态  "st":准备阶段，"st0"：第0天，"st1":第一天 "stop"：车轮赛暂停 "recovery"：车轮赛恢复  "failed":被淘汰 "stend":车轮赛结束
    public String rank_name; //主播排名名字
    public long left_time; //主播赛段状态剩余时间
    public String score; //主播战队积分
    public String pre_score; //主播昨日积分
    public long next_stime; //主播下次重置时长
    public String next_score; //下次重置积分

    /**
     * Known match_stage values; they are strings, so compare them with equals, not ==.
     */
    public static final String MATCH_STAGE_ST0 = "st0";
    public static final String MATCH_STAGE_ST1 = "st1";
    public static final String MATCH_STAGE_ST2 = "st2";
    public static final String MATCH_STAGE_ST3 = "st3";
    public static final String MATCH_STAGE_ST4 = "st4";
    public static final String MATCH_STAGE_ST = "st";
    public static final String MATCH_STAGE_STOP = "stop";
    public static final String MATCH_STAGE_RECOVERY = "recovery";
    public static final String MATCH_STAGE_FAILED = "failed";
    public static final String MATCH_STAGE_STEND = "stend";
}
