/*
 * Holds an RTC reply: toRid, fromRid, content text, a boolean agree flag and channelId.
 */
package tv.panda.live.wukong.entities;

public class RTCReply {

    public String toRid;
    public String fromRid;
    public String content;
    public boolean agree;
    public String channelId;
}
