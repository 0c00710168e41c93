/*
 * Guessing entry data: time and end_time as strings, plus a ranked list in which rank and score
 * are longs and the other fields are strings.
 */
package tv.panda.xingyan.xingyan_glue.model;

import java.util.List;

public class EnterGuessing {
    public String time;
    public String end_time;
    public List<RankListBean> rank_list;
    public static class RankListBean {
        public long rank;
        public String nickName;
        public String avatar;
        public String levelicon;
        public String rid;
        public String userlevel;
        public long score;
    }
}
