/*
 * Splits received bytes into WKPacket objects using the 10-byte header (version, op, 4-byte body
 * length, 4 reserved bytes), and turns outgoing WKPacket objects back into bytes.
 */
package tv.panda.Wukong.protocol;

import java.util.List;

import tv.panda.Wukong.protocol.packet.WKPacket;
import tv.panda.appinfo.request.ByteCodec;
import tv.panda.util.ByteUtil;

/**
 * wukong包解码类
 * 将解析好的wkpacket添加到队列中
 *
 * return v > 0 成功处理，且成功解析多少个字节，否则不成功或者未完成, 解析出包
 */
public class WukongPacketCodec implements ByteCodec {
    @Override
    public int decodeBytes(byte[] buff, List<Object> packets) {
        // Returns the offset just past the last complete packet so the caller can keep the rest.
        // For example, a 25-byte buffer holding a 15-byte packet followed by a header announcing a
        // 20-byte body yields one packet and returns 15, leaving 10 bytes unconsumed.
        int count = buff.length;
        int pos = 0;
        int ret = 0;
        while (count - pos >= WKPacket.PACKET_HEADER_LENGTH) {
            byte version = buff[pos + 0];
            byte op = buff[pos + 1];
            pos += 2;
            if (version == WKPacket.CURRENT_VERSION) {
                int length = ByteUtil.readInt(buff, pos + 0);
                WKPacket packet = new WKPacket(version, op, length);
                pos += 4;
                // 跳过保留字段
                pos += 4;
                // A negative length is treated as an empty body.
                length = Math.max(0, length);

                if (length == 0) {
                    packets.add(packet);
                    ret = pos;
                } else {
                    if (count - pos >= length) {
                        byte[] body = new byte[length];
                        System.arraycopy(buff, pos, body, 0, length);

                        packet.setRawBody(body);
                        pos += length;

                        ret = pos;
                        packets.add(packet);
                        continue;
                    }
                    break;
                }
                continue;
            }
            // On an unknown version only the two bytes just read are skipped and counted as
            // consumed, so scanning resumes two bytes later.
            ret = pos;
        }
        return ret;
    }

    @Override
    public byte[] encodeBytes(Object packet) {
        // Anything other than a WKPacket, including null, encodes to null.
        byte[] ret = null;
        if (packet != null && packet instanceof WKPacket) {
            WKPacket wkPacket = (WKPacket) packet;
            ret = wkPacket.toByte();
        }
        return ret;
    }
}
