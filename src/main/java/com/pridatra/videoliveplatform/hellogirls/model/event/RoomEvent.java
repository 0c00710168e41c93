/*
 * Carries a room id and a type string, posted on the default EventBus when a row of the room list
 * is clicked.
 */
package com.pridatra.videoliveplatform.hellogirls.model.event;

public class RoomEvent {
    public String roomId;
    public String helloGirlType;

    public RoomEvent(String roomId, String helloGirlType) {
        this.roomId = roomId;
        this.helloGirlType = helloGirlType;
    }
}
