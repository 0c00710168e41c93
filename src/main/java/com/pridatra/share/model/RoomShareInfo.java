/*
 * Plain holder of a room's share data: picture, name, person count and id, all kept as strings in
 * public mutable fields.
 */
package com.pridatra.share.model;

public class RoomShareInfo {
    public String pictures;
    public String roomName;
    public String roomPersonNum;
    public String roomId;

    public RoomShareInfo(String pictures, String roomName, String roomPersonNum, String roomId) {
        this.pictures = pictures;
        this.roomName = roomName;
        this.roomPersonNum = roomPersonNum;
        this.roomId = roomId;
    }
}
