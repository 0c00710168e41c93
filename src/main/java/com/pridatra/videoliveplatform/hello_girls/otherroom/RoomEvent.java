/*
 * Event carrying a tapped room's id and display type as text; the constructor is package-private.
 */
package com.pridatra.videoliveplatform.hello_girls.otherroom;

public class RoomEvent {
    public String roomId;
    public String helloGirlType;
    RoomEvent(String roomId, String helloGirlType) {
        this.roomId = roomId;
        this.helloGirlType = helloGirlType;
    }
}
