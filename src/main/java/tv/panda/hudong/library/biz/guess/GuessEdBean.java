/*
 * Plain data holder with xid, gid and an OptionBean options field.
 */
package tv.panda.hudong.library.biz.guess;

public class GuessEdBean {
    public String xid;
    public String gid;
    public OptionBean options;
}
