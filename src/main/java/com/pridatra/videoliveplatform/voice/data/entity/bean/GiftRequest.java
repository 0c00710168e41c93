package com.pridatra.videoliveplatform.voice.data.entity.bean;

/**
 * One gift sent in the voice room: sender rid, receiver rid ("to"), the room's text id, the room's
 * numeric id sent as the host id ("extra"), the count and the gift id. VoiceSendPropFetcher signs
 * and sends these values as they are.
 */
public class GiftRequest {
    public final String rid;
    public final String to;
    public final String roomId;
    public final String extra;
    public final String count;
    public final String gid;

    public GiftRequest(String rid, String to, String roomId, String extra, String count, String gid) {
        this.rid = rid;
        this.to = to;
        this.roomId = roomId;
        this.extra = extra;
        this.count = count;
        this.gid = gid;
    }
}
