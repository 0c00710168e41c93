/*
 * Response body of both send requests in the chat API, holding the sent message's id.
 */
package tv.panda.hudong.xingxiu.liveroom.model;

public class SendAnchorResult {

    public String msg_id;
}
