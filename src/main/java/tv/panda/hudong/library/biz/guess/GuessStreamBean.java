/*
 * A plain holder that pairs a gid with an xid as public string fields.
 */
package tv.panda.hudong.library.biz.guess;

/**
 * 竞猜视频流校验参数
 */

public class GuessStreamBean {
    public String gid;
    public String xid;
}
