package com.pridatra.videoliveplatform.room.data.http.request;

public class SendPropRequest {

    public String rid;
    public String to;
    public String hostName;
    public String roomId;
    public String gid;
    public String count;
    public String giftName;
    public String price;
    public String cate;

    public SendPropRequest(String rid, String to, String hostName, String roomId, String gid,
                           String count, String giftName, String price, String cate) {
        this.rid = rid;
        this.to = to;
        this.hostName = hostName;
        this.roomId = roomId;
        this.gid = gid;
        this.count = count;
        this.giftName = giftName;
        this.price = price;
        this.cate = cate;
    }
}
