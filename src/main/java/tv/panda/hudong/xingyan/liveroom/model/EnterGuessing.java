/*
 * Holds finger-guessing prize data: two times kept as strings, and a ranked list whose rank and
 * score are longs.
 */
package tv.panda.hudong.xingyan.liveroom.model;

import java.util.List;

/**
 * Describe:猜拳获奖数据
 */
public class EnterGuessing {

    public String end_time;
    public String time;
    public List<RankListBean> rank_list;

    /**
     * Static, so it can be created without an EnterGuessing instance.
     */
    public static class RankListBean {
        public String rid;
        public String nickName;
        public String avatar;
        public String levelicon;
        public String userlevel;
        public long rank;
        public long score;
    }
}
