/*
 * One ranking row held as public fields; all are strings except ranking, an int that reads 0 until
 * set.
 */
package tv.panda.hudong.library.model;

/**
 * Description 排行信息
 */

public class RankInfo {
    public String rid;
    public String nickName;
    public String sitelevel;
    public String avatar;
    public String score;
    public String guard;
    public int ranking;
}
