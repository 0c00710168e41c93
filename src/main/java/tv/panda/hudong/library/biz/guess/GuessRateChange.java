package tv.panda.hudong.library.biz.guess;

/**
 * 赔率变化
 */

public class GuessRateChange {
    /**
     * Rate change payload: one OptionBean together with its xid and gid.
     */
    public String xid;
    public OptionBean options;
    public String gid;

}
