/*
 * msg_id is a String, so checking it against "0" needs equals, not ==.
 */
package tv.panda.hudong.library.bean;

public class SendAnchorResult {
    public String msg_id;   // 消息id, 0 为发送失败
}
