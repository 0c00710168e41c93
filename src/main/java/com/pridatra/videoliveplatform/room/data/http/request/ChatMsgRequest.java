/*
 * Pairs a room id with chat content; the constructor overwrites the empty defaults, even with
 * null.
 */
package com.pridatra.videoliveplatform.room.data.http.request;

public class ChatMsgRequest {

    public String roomId = "";
    public String content = "";

    public ChatMsgRequest(String roomId, String content) {
        this.roomId = roomId;
        this.content = content;
    }
}
