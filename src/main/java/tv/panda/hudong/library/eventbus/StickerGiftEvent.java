/*
 * Standalone cmd, xid and msgBody as public fields; unlike MsgEvent, no room check guards the
 * body.
 */
package tv.panda.hudong.library.eventbus;

public class StickerGiftEvent {
    public int cmd;
    public String xid;
    public String msgBody;

    public StickerGiftEvent(int cmd, String xid, String msgBody) {
        this.cmd = cmd;
        this.xid = xid;
        this.msgBody = msgBody;
    }
}
