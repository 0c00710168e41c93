/*
 * Builds the room-entry request: create sets type "1" and leaves password empty, while
 * createWithPassword sets type "2" and stores the given password. Neither checks its arguments, so
 * null values go straight into the fields.
 */
package com.pridatra.videoliveplatform.voice.data.entity.bean;

/**
 * 进入房间请求
 */
public class JoinRoomRequest {

    public String roomId = "";
    public String type = "";
    public String password = "";

    public static JoinRoomRequest createWithPassword(String roomId, String password) {
        JoinRoomRequest request = new JoinRoomRequest();
        request.roomId = roomId;
        request.password = password;
        request.type = "2";
        return request;
    }

    public static JoinRoomRequest create(String roomId) {
        JoinRoomRequest request = new JoinRoomRequest();
        request.roomId = roomId;
        request.type = "1";
        return request;
    }
}
