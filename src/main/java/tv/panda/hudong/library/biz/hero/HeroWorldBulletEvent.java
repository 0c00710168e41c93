/*
 * Like HeroTogetherMsgEvent, it forwards cmd, body and target id to MsgEvent unchanged, and only
 * its type differs.
 */
package tv.panda.hudong.library.biz.hero;

import tv.panda.hudong.library.eventbus.MsgEvent;

/**
 * 本类用于推送全国弹幕
 */
public class HeroWorldBulletEvent extends MsgEvent {

    public HeroWorldBulletEvent(int cmd, String msgBody, String targetId) {
        super(cmd, msgBody, targetId);
    }
}
