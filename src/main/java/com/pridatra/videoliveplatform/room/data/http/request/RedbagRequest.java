package com.pridatra.videoliveplatform.room.data.http.request;

/**
 * A red bag draw: the fields in the order of RedBagApi.getRedBag's parameters.
 */
public class RedbagRequest {

    public String roomId;
    public String password;
    public String time;
    public String eventId;
    public String token;
    public String t;

    public RedbagRequest(String roomId, String password, String time, String eventId, String token, String t) {
        this.roomId = roomId;
        this.password = password;
        this.time = time;
        this.eventId = eventId;
        this.token = token;
        this.t = t;
    }
}
