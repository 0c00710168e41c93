/*
 * Creates outgoing packets and turns received params into a parsed packet.
 */
package tv.panda.appinfo.request;

public interface PacketCodec {

	Object createPacket();

	Object parsePacket(Object params);
}
