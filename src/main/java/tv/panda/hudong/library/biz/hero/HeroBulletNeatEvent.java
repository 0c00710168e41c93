/*
 * Event type that passes message type, xid and body unchanged to MsgEvent.
 */
package tv.panda.hudong.library.biz.hero;

import tv.panda.hudong.library.eventbus.MsgEvent;

public class HeroBulletNeatEvent extends MsgEvent {

    public HeroBulletNeatEvent(int msgType, String xid, String msg) {
        super(msgType, xid, msg);
    }
}
