/*
 * Passes cmd, body and target id straight to MsgEvent and adds no state, so it differs only by its
 * type.
 */
package tv.panda.hudong.library.biz.hero;

import tv.panda.hudong.library.eventbus.MsgEvent;

public class HeroTogetherMsgEvent extends MsgEvent {

    public HeroTogetherMsgEvent(int cmd, String msgBody, String targetId) {
        super(cmd, msgBody, targetId);
    }
}
