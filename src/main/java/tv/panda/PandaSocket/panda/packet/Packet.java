/*
 * Holds one protocol frame: a 24-byte header of version, op flags, forward, id, command, expire
 * and body length, followed by an optional body. PacketFrameCodec builds incoming frames and gives
 * them their body through setRawBody, which keeps a copy of the bytes and parses them into the
 * PacketBody subclass chosen by command. toByte serializes outgoing frames, and it takes the body
 * from that PacketBody object rather than from the raw bytes or the stored length.
 */
package tv.panda.PandaSocket.panda.packet;

import java.io.Serializable;

import tv.panda.util.ByteUtil;

public class Packet implements Serializable {

    /**
     * The 24 bytes are 1 version, 1 op, 2 forward, 8 id, 4 command, 4 expire and 4 length.
     */
    public static final byte PACKET_HEADER_LENGTH = 24;

    /**
     * The handshake, status report, ping and ack commands have the top bit set, so as Java ints
     * they are negative; the other commands are small positive values.
     */
    public static final int PACKET_COMMAND_HANDSHAKE = 0x80000001;
    public static final int PACKET_COMMAND_STATUS_REPORT = 0x80000005;
    public static final int PACKET_COMMAND_PING = 0x80000003;
    public static final int PACKET_COMMAND_LOGIN = 0x01;
    public static final int PACKET_COMMAND_LOGOUT = 0x02;
    public static final int PACKET_COMMAND_PUSH_MESSAGE = 0x03;
    public static final int PACKET_COMMAND_PUSH_MESSAGE_REMIND = 0x04;
    public static final int PACKET_COMMAND_ACK = 0x80000000;
    public static final int PACKET_COMMAND_CHAT_SEND = 0x03E9; //聊天请求
    public static final int PACKET_COMMAND_CHAT_ACK = 0x03E8;  //聊天回复
    public static final int PACKET_COMMAND_CHAT_RECV = 0x03EA;  //聊天推送
    public static final int PACKET_COMMAND_DANMU = 0x07D1;      //弹幕推送
    public static final int PACKET_COMMAND_LM_HOST_ON = 0x0BB9;       //主播开连麦
    public static final int PACKET_COMMAND_LM_USER_APPLY = 0x0BBA;    //用户申请连麦
    public static final int PACKET_COMMAND_LM_HOST_CONFIRM = 0x0BBB;  //主播确认
    public static final int PACKET_COMMAND_LM_STOPED = 0x0BBC;        //连麦停止
    public static final int PACKET_COMMAND_LM_HOST_OFF = 0x0BBD;      //主播关闭连麦
    public static final int PACKET_COMMAND_LM_ACCOMPLISH = 0x0BBE;
    public static final int PACKET_COMMAND_LM_USER_CANCEL = 0x0BBF;   //用户取消连麦

    /**
     * PacketFrameCodec skips any frame whose first byte differs from this value.
     */
    public static final byte CURRENT_VERSION = 0x03;

    public byte version;

    /**
     * Bit 0x80 marks that the peer wants an acknowledgement; isNeedAck and setNeedAck read and
     * change only that bit.
     */
    public byte op;

    public short forward;

    public long id;

    public int command;

    public int expire;

    /**
     * This is the length read from the header; toByte ignores it and writes the actual body
     * length.
     */
    public int length;

    public byte[] body = null;

    /**
     * Parsed form of the body, and the source of the bytes that toByte sends.
     */
    private PacketBody packetBody = null;

    private Object packetContext = null;

    public Packet(byte version, byte op, short forward, long id, int command, int expire, int length) {
        this.version = version;
        this.op = op;
        this.forward = forward;
        this.id = id;
        this.command = command;
        this.expire = expire;
        this.length = length;

        this.body = null;
    }

    /**
     * Builds an outgoing frame of the current version with every other header field zero and no
     * body.
     */
    public Packet(int command) {
        this.version = CURRENT_VERSION;
        this.op = 0;
        this.forward = 0;
        this.id = 0;
        this.command = command;
        this.expire = 0;
        this.length = 0;

        this.body = null;
    }

    public PacketBody getPacketBody() {
        return packetBody;
    }

    public Object getPacketContext() {
        return packetContext;
    }

    public boolean isNeedAck() {
        return (op & 0x80) != 0;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Only bit 0x80 of op changes, and the other op bits are kept.
     */
    public void setNeedAck(boolean value) {
        if (value) {
            op |= 0x80;
        } else {
            op &= (~0x80);
        }
    }

    public void setPacketBody(PacketBody packetBody) {
        this.packetBody = packetBody;
    }

    public void setPacketContext(Object packetContext) {
        this.packetContext = packetContext;
    }

    /**
     * raw must be non-null. The copy is kept in body and also passed to the chosen subclass's
     * read, and commands without a dedicated subclass get a plain PacketBody that just keeps the
     * bytes.
     */
    public void setRawBody(byte[] raw) {
        this.body = raw.clone();
        switch (command) {
            case PACKET_COMMAND_HANDSHAKE:
                this.packetBody = new PacketBodyHandShake();
                this.packetBody.read(this.body);
                break;
            case PACKET_COMMAND_ACK:
                this.packetBody = new PacketBodyAck();
                this.packetBody.read(this.body);
                break;
            case PACKET_COMMAND_CHAT_ACK:
                this.packetBody = new PacketBodyChatAck();
                this.packetBody.read(this.body);
                break;
            case PACKET_COMMAND_CHAT_RECV:
                this.packetBody = new PacketBodyChatRecv();
                this.packetBody.read(this.body);
                break;
            case PACKET_COMMAND_LM_HOST_ON:
            case PACKET_COMMAND_LM_USER_APPLY:
            case PACKET_COMMAND_LM_HOST_CONFIRM:
            case PACKET_COMMAND_LM_STOPED:
            case PACKET_COMMAND_LM_HOST_OFF:
            case PACKET_COMMAND_LM_ACCOMPLISH:
            case PACKET_COMMAND_LM_USER_CANCEL:
                this.packetBody = new PacketBodyLianMai();
                this.packetBody.read(this.body);
                break;
            case PACKET_COMMAND_PUSH_MESSAGE:
            case PACKET_COMMAND_PUSH_MESSAGE_REMIND:
                this.packetBody = new PacketBodyPushMessage();
                this.packetBody.read(this.body);
                break;
            default:
                this.packetBody = new PacketBody();
                this.packetBody.read(this.body);
                break;
        }
    }

    public byte[] toByte() {

        // A missing body object, or one whose toByte returns null (as PacketBodyAck always does),
        // produces a header-only frame with length 0.
        byte[] bodies = (this.packetBody != null) ? this.packetBody.toByte() : null;

        int bodyLength = bodies != null ? bodies.length : 0;
        // Example: a 40-byte body gives a 64-byte frame, with the body starting at offset 24.
        byte[] result = new byte[PACKET_HEADER_LENGTH + bodyLength];

        result[0] = this.version;
        result[1] = this.op;

        // Fields go in at fixed offsets 0, 1, 2, 4, 12, 16 and 20, the same order in which
        // PacketFrameCodec reads them.
        byte[] array16 = ByteUtil.shortToBytes(this.forward);
        for (int i = 0; i < 2; i++) {
            result[2 + i] = array16[i];
        }

        byte[] array64 = ByteUtil.longToBytes(this.id);
        for (int i = 0; i < 8; i++) {
            result[4 + i] = array64[i];
        }

        byte[] array32 = ByteUtil.intToBytes(this.command);
        for (int i = 0; i < 4; i++) {
            result[12 + i] = array32[i];
        }

        array32 = ByteUtil.intToBytes(this.expire);
        for (int i = 0; i < 4; i++) {
            result[16 + i] = array32[i];
        }

        array32 = ByteUtil.intToBytes(bodyLength);
        for (int i = 0; i < 4; i++) {
            result[20 + i] = array32[i];
        }

        if (bodyLength != 0) {
            for (int i = 0; i < bodies.length; i++) {
                result[PACKET_HEADER_LENGTH + i] = bodies[i];
            }
        }

        return result;
    }
}
