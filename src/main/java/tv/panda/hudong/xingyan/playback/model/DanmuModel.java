package tv.panda.hudong.xingyan.playback.model;

import tv.panda.hudong.library.model.XYMsg;

/**
 * @description 回放弹幕: one message of a room's recorded stream. type "conmsg" is a system line
 * (message, avatar), "chat" a chat line (data.text), "gift" a gift that DanmuPlayView posts again as
 * a room gift message, so data carries the gift fields of XYMsg.GiftMsg. timestamp is in seconds
 * from the start of the video.
 */
public class DanmuModel {
    private String type;
    private long timestamp;
    private String message;
    private String avatar;
    private XYMsg.RoomMsgUser from;
    private Data data;

    public static class Data extends XYMsg.GiftMsg {
        private String text;

        public String getText() {
            return text;
        }
    }

    public String getType() {
        return type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getMessage() {
        return message;
    }

    public String getAvatar() {
        return avatar;
    }

    public XYMsg.RoomMsgUser getFrom() {
        return from;
    }

    public Data getData() {
        return data;
    }

    @Override
    public String toString() {
        return "DanmuModel{" +
                "type='" + type + '\'' +
                ", timestamp=" + timestamp +
                ", message='" + message + '\'' +
                '}';
    }
}
