/*
 * One element of the list TaskApi.getTopList returns. score is a long, while level stays a string.
 */
package tv.panda.xingyan.xingyan_glue.model;

//榜单
public class TrueLoveTop {

    public int xid;
    public int rid;

    public String avatar;
    public String nickName;
    public String levelicon;
    public String level;
    public long score;
}
