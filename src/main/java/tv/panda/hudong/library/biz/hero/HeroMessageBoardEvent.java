/*
 * Event type that passes message type, xid and body straight to MsgEvent.
 */
package tv.panda.hudong.library.biz.hero;

import tv.panda.hudong.library.eventbus.MsgEvent;

public class HeroMessageBoardEvent extends MsgEvent {
    public HeroMessageBoardEvent(int msgType, String xid, String msg) {
        super(msgType, xid, msg);
    }
}
