/*
 * Holds draw count, host and room, mirroring the times, hostid and roomid parameters of
 * drawLottery.
 */
package com.pridatra.videoliveplatform.room.data.http.request;

public class LotteryRequest {

    public String times = "";
    public String hostId = "";
    public String roomId = "";

    public LotteryRequest(String times, String hostid, String roomid) {
        this.times = times;
        this.hostId = hostid;
        this.roomId = roomid;
    }
}
