/*
 * Holds the fromRid and toRid of a cancelled PK re-reply.
 */
package tv.panda.live.wukong.entities;

public class PkReReplyCancelEvent {

    public String fromRid;
    public String toRid;
}
