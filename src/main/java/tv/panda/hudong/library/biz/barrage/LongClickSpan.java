/*
 * Holds a message's xid and sender. On a long press it posts an AtEvent carrying both to the
 * shared XYEventBus, and it always reports false.
 */
package tv.panda.hudong.library.biz.barrage;

import tv.panda.hudong.library.eventbus.AtEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.logger.HDLogger;
import tv.panda.hudong.library.model.XYMsg;

public class LongClickSpan {
    private static final String TAG = "LongClickSpan";
    private String xid;
    private XYMsg.RoomMsgUser user;
    public LongClickSpan(String xid, XYMsg.RoomMsgUser user) {
        this.xid = xid;
        this.user = user;
    }

    public boolean onLongClick() {
        HDLogger.t(TAG).e("onLongClick");
        XYEventBus.getEventBus().post(new AtEvent(xid,user));
        return false;
    }
}
