/*
 * Holds errRid, channelId, fromRid and toRid for a failed channel join.
 */
package tv.panda.live.wukong.entities;

public class PkJoinChannelError {

    public String errRid;
    public String channelId;
    public String fromRid;
    public String toRid;
}
