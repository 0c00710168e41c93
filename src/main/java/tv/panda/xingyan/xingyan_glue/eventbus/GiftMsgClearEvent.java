/*
 * Remembers an xid; clearAble is true only for a non-empty argument exactly equal to it.
 */
package tv.panda.xingyan.xingyan_glue.eventbus;

import android.text.TextUtils;

public class GiftMsgClearEvent {
    private String xid;

    public GiftMsgClearEvent(String xid) {
        this.xid = xid;
    }

    public boolean clearAble(String otherXid) {
        return !TextUtils.isEmpty(otherXid) && otherXid.equals(xid);
    }
}
