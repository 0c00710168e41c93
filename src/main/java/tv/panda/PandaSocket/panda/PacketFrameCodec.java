/*
 * Splits a byte buffer into Packet objects using the fixed 24-byte header layout that
 * Packet.toByte writes, and encodes a Packet back into bytes. Decoding appends each complete
 * packet to the caller's list and returns how many leading bytes it used, so the caller can keep
 * the rest for the next read.
 */
package tv.panda.PandaSocket.panda;

import java.util.List;

import tv.panda.PandaSocket.panda.packet.Packet;
import tv.panda.appinfo.request.ByteCodec;
import tv.panda.util.ByteUtil;

public class PacketFrameCodec implements ByteCodec {

    // Returns the number of bytes consumed by complete packets
    @Override
    public int decodeBytes(byte[] buffer, List<Object> packets) {

        int lastIndex = 0;
        int offset = 0;
        // Decoding only tries a packet while a full header remains, so 23 leftover bytes end the
        // loop at once.
        int packetLength = Packet.PACKET_HEADER_LENGTH;
        byte version = Packet.CURRENT_VERSION;

        while (buffer.length - offset >= packetLength) {
            byte ver = buffer[offset++];
            byte opcode = buffer[offset++];
            // On a wrong version, the two bytes just read are skipped and counted as consumed, so
            // the decoder moves forward two bytes at a time until the version matches.
            if (ver != version) {
                lastIndex = offset;
                continue;
            }
            short forward = ByteUtil.readShort(buffer, offset);
            offset += 2;
            long id = ByteUtil.readLong(buffer, offset);
            offset += 8;
            int commandType = ByteUtil.readInt(buffer, offset);
            offset += 4;
            int expire = ByteUtil.readInt(buffer, offset);
            offset += 4;
            int bodyLength = ByteUtil.readInt(buffer, offset);
            offset += 4;

            Packet newPacket = new Packet(ver, opcode, forward, id, commandType, expire, bodyLength);

            int length = buffer.length - offset;
            if (bodyLength < 0) {
                bodyLength = 0;
            }

            // Header-only packets are added without a call to setRawBody, so their packetBody
            // stays null.
            if (bodyLength == 0) {
                packets.add(newPacket);
                lastIndex = offset;
                continue;
            }

            // If the body has not fully arrived, decoding stops with lastIndex still at this
            // packet's start. For example, 30 bytes holding a header that announces 10 body bytes
            // leave only 6 body bytes, so the loop breaks and returns 0.
            if (length < bodyLength) {
                break;
            }

            byte[] body = new byte[bodyLength];
            System.arraycopy(buffer, offset, body, 0, bodyLength);
            offset += bodyLength;

            // setRawBody also picks the typed body for the command and fills it.
            newPacket.setRawBody(body);
            lastIndex = offset;
            packets.add(newPacket);
        }

        return lastIndex;
    }

    @Override
    public byte[] encodeBytes(Object object) {
        byte[] data = null;
        // Anything other than a non-null Packet encodes to null.
        if (object != null && object instanceof Packet) {
            Packet newPacket = (Packet) object;
            data = newPacket.toByte();
        }
        return data;
    }
}
