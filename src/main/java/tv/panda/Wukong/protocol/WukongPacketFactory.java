/*
 * Supplies a ping WKPacket whenever the connection layer asks for a packet; parsePacket does no
 * parsing and always returns null.
 */
package tv.panda.Wukong.protocol;

import tv.panda.Wukong.protocol.packet.WKPacketFactory;
import tv.panda.appinfo.request.PacketCodec;

/**
 * wukong协议包构造类
 * 创建的包为ping包
 */
public class WukongPacketFactory implements PacketCodec {

    @Override
    public Object createPacket() {
        return WKPacketFactory.createPing();
    }

    @Override
    public Object parsePacket(Object msg) {
        return null;
    }
}
