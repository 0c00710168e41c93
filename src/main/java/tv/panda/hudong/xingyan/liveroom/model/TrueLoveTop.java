/*
 * Holds one entry of the true-love ranking returned by task/rank.
 */
package tv.panda.hudong.xingyan.liveroom.model;

public class TrueLoveTop {

    public int rid;
    public String nickName;
    public String level;
    public String levelicon;
    public String avatar;
    public int xid;
    public long score;
}
