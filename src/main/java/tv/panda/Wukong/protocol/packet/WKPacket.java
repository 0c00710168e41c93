/*
 * Models one wukong frame: a 10-byte header of version, op code, 4-byte body length and 4 reserved
 * bytes, followed by the body. Outgoing packets serialize through toByte from their WKBody.
 * Incoming ones are built by WukongPacketCodec from the header and receive their bytes through
 * setRawBody.
 */
package tv.panda.Wukong.protocol.packet;

import java.io.Serializable;

import tv.panda.util.ByteUtil;

public class WKPacket implements Serializable
{
    public static final byte PACKET_HEADER_LENGTH = 10;
    public static final byte CURRENT_VERSION = 1;

    public static final int WK_OP_PING = 1;
    public static final int WK_OP_PONG = 2;
    public static final int WK_OP_BIND = 3;
    public static final int WK_OP_BIND_ACK = 4;
    public static final int WK_OP_BACKGROUND = 5;
    public static final int WK_OP_FOREGROUND = 6;
    public static final int WK_OP_PAYLOAD = 7;

    public byte version;
    public byte op;
    public int length;
    public int reserved;

    public byte[] body;
    private WKBody packetBody = null;

    public WKPacket(byte op)
    {
        version = CURRENT_VERSION;
        this.op = op;
        length = 0;

        body = null;
    }

    /**
     * Used when decoding, where bodyLength comes from the received header.
     */
    public WKPacket(byte version, byte op, int bodyLength)
    {
        this.version = version;
        this.op = op;
        this.length = bodyLength;

        body = null;
    }

    public WKBody getPacketBody()
    {
        return packetBody;
    }
    public void setPacketBody(WKBody body)
    {
        packetBody = body;
    }

    /**
     * Keeps a copy in body and also wraps it in a plain WKBody, so getPacketBody works the same
     * way for received packets; a null array throws NullPointerException.
     */
    public void setRawBody(byte[] packetData)
    {
        body = packetData.clone();

        packetBody = new WKBody();
        packetBody.read(body);
    }

    /**
     * Derives the length from the current body rather than the length field. A 40-byte body gives
     * a 50-byte frame with the body starting at offset 10, and the reserved bytes stay zero
     * because Java zero-fills new arrays.
     */
    public byte[] toByte()
    {
        byte[] currentBody = (packetBody!=null)?packetBody.toByte():null;
        int bodyLength = (currentBody!=null)?currentBody.length:0;

        // head length + current packet body length
        byte[] data = new byte[WKPacket.PACKET_HEADER_LENGTH + bodyLength];
        data[0] = version;
        data[1] = op;

        byte[] lengthData = ByteUtil.intToBytes(bodyLength);
        for(int i=0; i<4; i++)
        {
            data[2+i] = lengthData[i];
        }

        // no need copy reserved field.

        if(bodyLength != 0)
        {
            for(int i=0; i< currentBody.length; i++)
            {
                data[10+i] = currentBody[i];
            }
        }
        return data;
    }
}
