/*
 * Holds an xid and reports whether a given room xid matches it.
 */
package tv.panda.hudong.library.eventbus;

import android.text.TextUtils;

public class GiftMsgClearEvent {

    private String xid;

    public GiftMsgClearEvent(String xid) {
        this.xid = xid;
    }

    /**
     * Returns false for a null or empty roomXid, so an empty stored xid never matches.
     */
    public boolean clearAble(String roomXid) {
        return !TextUtils.isEmpty(roomXid) && roomXid.equals(xid);
    }
}
