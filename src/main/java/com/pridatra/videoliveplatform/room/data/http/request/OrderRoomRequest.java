/*
 * Holds an order id, a room id and an int user rid; the constructor overwrites all three defaults.
 */
package com.pridatra.videoliveplatform.room.data.http.request;

public class OrderRoomRequest {

    public String orderId = "";
    public String roomId = "";
    public int userRid = 0;

    public OrderRoomRequest(String orderId, String roomId, int userRid) {
        this.orderId = orderId;
        this.roomId = roomId;
        this.userRid = userRid;
    }
}
