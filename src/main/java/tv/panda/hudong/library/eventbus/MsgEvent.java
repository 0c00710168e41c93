/*
 * Base event holding a command code, room id and raw body; the two-argument constructor leaves cmd
 * at 2001.
 */
package tv.panda.hudong.library.eventbus;

import android.text.TextUtils;

/**
 * * 当 xid 跟 频道room id 相等时 才能取到消息内容
 *
 */
public class MsgEvent {
    private final static String TAG = "MsgEvent";

    private int cmd = 2001;
    protected String msgBody;
    private String xid;

    public MsgEvent(int cmd, String xid, String msgBody) {
        this.cmd = cmd;
        this.xid = xid;
        this.msgBody = msgBody;
    }

    public MsgEvent(String xid, String msgBody) {
        this.xid = xid;
        this.msgBody = msgBody;
    }

    /**
     * Null for a null or empty argument or a mismatch: with "100" stored, "100" gives the body and
     * "101" gives null.
     */
    public String getMsgBody(String xid) {
        if (TextUtils.isEmpty(xid)) {
            return null;
        }
        if (xid.equals(this.xid)) {
            return msgBody;
        }
        return null;
    }

    String getXid() {
        return xid;
    }

    public int getCmd() {
        return cmd;
    }
}
