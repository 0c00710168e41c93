/*
 * Holds one host's weekly rank; isrank 0 shows the default image.
 */
package tv.panda.hudong.library.biz.weekrank;

public class WeekRankBean {

    public String hostid;
    public String icon;
    public String giftid;
    public int isrank;
    public int rank;
}
