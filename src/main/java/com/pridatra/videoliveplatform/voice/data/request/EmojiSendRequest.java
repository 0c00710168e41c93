/*
 * Mutable holder for the three values that sendEmoji takes. The constructor order is eid, roomid,
 * pos, unlike the roomid-first order of sendEmoji.
 */
package com.pridatra.videoliveplatform.voice.data.request;

public class EmojiSendRequest {

    public String emojiId = "";

    public String roomId = "";

    public String position = "";

    public EmojiSendRequest(String eid, String roomid, String pos) {
        emojiId = eid;
        roomId = roomid;
        position = pos;
    }
}
