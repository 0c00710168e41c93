/*
 * Declares RedPacketSendEvent, a class with no fields or methods, so its instances carry no data.
 */
package tv.panda.hudong.library.biz.redpacket;

public class RedPacketSendEvent {

}
