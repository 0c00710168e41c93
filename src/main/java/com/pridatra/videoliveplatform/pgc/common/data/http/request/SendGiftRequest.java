/*
 * Immutable bundle of gift id, host id, count, price and room id for one gift send; count and
 * price travel as strings.
 */
package com.pridatra.videoliveplatform.pgc.common.data.http.request;

public class SendGiftRequest {
    public final String gid;
    public final String hostId;
    public final String count;
    public final String price;
    public final String roomId;

    public SendGiftRequest(String gid, String hostId, String count, String price, String roomId) {
        this.gid = gid;
        this.hostId = hostId;
        this.count = count;
        this.price = price;
        this.roomId = roomId;
    }
}
