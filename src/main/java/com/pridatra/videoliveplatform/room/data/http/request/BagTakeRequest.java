/*
 * Carries goods id, expiry, quantity, host and room for taking goods from the bag, mirroring the
 * parameters of PackageTakeApi.takeBagGoods.
 */
package com.pridatra.videoliveplatform.room.data.http.request;

public class BagTakeRequest {

    public String goodsId;
    public String expire;
    /**
     * This is an int here, while takeBagGoods receives num as a string field.
     */
    public int num;
    public String hostId;
    public String roomId;

    public BagTakeRequest(String goods_id, String expire, int num, String hostid, String roomid) {
        goodsId = goods_id;
        this.expire = expire;
        this.num = num;
        this.hostId = hostid;
        this.roomId = roomid;
    }
}
