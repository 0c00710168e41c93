/*
 * One ranked user. ranking is an int, while score and the levels are strings, so sorting by score
 * needs parsing first.
 */
package tv.panda.xingyan.xingyan_glue.model;

public class RankInfo {

    /**
     * rid : 1216
     * ranking : 1
     * score : 21
     * level : 2
     */

    public String rid;
    public String nickName;
    public String avatar;
    public int ranking;
    public String score;
    public String level;
    public String levelicon;
    public String sitelevel;
    public String hostlevel;
    public String guard;
    public String hlevelicon;



}
