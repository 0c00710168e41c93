package com.pridatra.videoliveplatform.room.data.http.request;

/*
    赠送竹子

    param    explain
    bambooNum    赠送的竹子数
    toId    送的目标uid
    roomId    房间号
     */
public class BambooSendRequest {

    public String bambooNum;
    public String toId;
    public String roomId;

    /**
     * All values are strings, including the bamboo count, and are stored unchanged.
     */
    public BambooSendRequest(String bambooNum, String toId, String roomId) {
        this.bambooNum = bambooNum;
        this.toId = toId;
        this.roomId = roomId;
    }
}
