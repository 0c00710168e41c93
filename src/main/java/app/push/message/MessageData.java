/*
 * Holds one pushed entry (id, app id and raw body) and serializes it into the same 16-byte-header
 * layout that MessageReader parses.
 */
package app.push.message;

import app.push.util.ByteUtils;

import java.util.Arrays;

public class MessageData {
    private long messageId;
    private long appId;
    private byte[] body;

    public MessageData(long messageId, long appId, byte[] body) {
        this.messageId = messageId;
        this.appId = appId;
        this.body = body;
    }

    /**
     * Decoded with the platform default charset.
     */
    public String getBodyText() {
        return new String(body);
    }

    /**
     * Layout is 8 bytes message id, 4 bytes app id narrowed to int, 4 bytes body length, then the
     * body; a 5-byte body gives 21 bytes, with the body at offset 16.
     */
    public byte[] toBytes() {
        byte[] messageIdByte = ByteUtils.longToBytes(messageId);
        byte[] appIdByte = ByteUtils.intToBytes((int) appId);
        byte[] bodylenByte = ByteUtils.intToBytes(body.length);
        int len = 4 * 4;
        len += body.length;
        byte[] data = new byte[len];
        int i;
        for (i = 0; i < messageIdByte.length; i++) {
            // Copies right-aligned into the first 8 bytes, so a shorter array leaves leading
            // zeros.
            data[8 - messageIdByte.length + i] = messageIdByte[i];
        }
        int offset = 8;
        for (i = 0; i < 4; i++) {
            data[offset + i] = appIdByte[i];
        }
        offset += 4;
        for (i = 0; i < 4; i++) {
            data[offset + i] = bodylenByte[i];
        }
        offset += 4;
        for (i = 0; i < body.length; i++) {
            data[offset + i] = body[i];
        }
        return data;
    }


    @Override
    public String toString() {
        return "MessageData{" +
                "messageId=" + messageId +
                ", appId=" + appId +
                ", body=" + Arrays.toString(body) +
                '}';
    }
}
