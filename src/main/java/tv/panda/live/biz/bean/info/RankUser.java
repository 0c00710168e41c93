package tv.panda.live.biz.bean.info;

/**
 * One entry of a room's contribution rank.
 */
public class RankUser {
    public String uid;
    public String nickName;
    public String avatar;
    public int level;
    public String score;
    public int pos;
}
