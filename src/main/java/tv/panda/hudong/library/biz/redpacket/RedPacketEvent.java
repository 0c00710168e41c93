/*
 * MsgEvent subclass for red packet messages that passes type, stype and msg to the superclass
 * unchanged.
 */
package tv.panda.hudong.library.biz.redpacket;

import tv.panda.hudong.library.eventbus.MsgEvent;

public class RedPacketEvent extends MsgEvent {
	public RedPacketEvent(int type,String stype, String msg) {
		super(type,stype,msg);
	}
}
