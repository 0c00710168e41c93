/*
 * Carries a room-notice push; RoomNoticeMarqueeLayout reads only its JSON body.
 */
package tv.panda.hudong.library.biz.notice;

/**
 * @desc 管理员公告
 */

public class RoomNoticeMsgEvent {
    public String xid;
    public int cmd;
    public String body;

    public RoomNoticeMsgEvent(int cmd, String xid, String body) {
        this.cmd = cmd;
        this.xid = xid;
        this.body = body;
    }
}
