/*
 * Plain event carrying five public strings. The full constructor fills them all, while the empty
 * one leaves each null for the sender to set field by field.
 */
package tv.panda.hudong.library.biz.card;

public class HostClickChatEvent {
    public String xid;
    public String hostid;
    public String nickName;
    public String avatar;
    public String myRid;
    public HostClickChatEvent(String xid, String hostid,String nickName,String avatar,String myRid) {
        this.xid = xid;
        this.hostid = hostid;
        this.nickName = nickName;
        this.avatar = avatar;
        this.myRid = myRid;
    }

    public HostClickChatEvent() {

    }
}
