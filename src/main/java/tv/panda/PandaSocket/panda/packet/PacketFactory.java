/*
 * Static builders for outgoing packets: each creates a Packet with a fixed header id, attaches the
 * matching body and sets whether an ACK is expected. Every exception is caught, so a caller can
 * get null when the Packet constructor fails, or a partly set-up packet when a later step fails.
 */
package tv.panda.PandaSocket.panda.packet;

import java.util.HashMap;

public class PacketFactory {

	public static Packet createDefaultPacket() {
		Packet packet = null;
		try {
			packet = new Packet(-2147483645);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return packet;
	}

	public static Packet createPacket(int headerMsgId, String header, boolean needACK, Object context) {
		Packet packet = null;
		try {
			packet = new Packet(headerMsgId);
			// Wraps the header string in a plain PacketBody; failures in this method are dropped
			// without a stack trace.
			PacketBody packetBody = new PacketBody(header);
			packet.setPacketBody(packetBody);
			packet.setNeedAck(needACK);
			if (context != null)
				packet.setPacketContext(context);
		} catch (Exception e) {
		}
		return packet;
	}

	/**
	 * @return 握手包
	 */
	public static Packet createHandShake(String pandaId, String signature) {
		Packet packet = null;
		try {
			packet = new Packet(-2147483647);
			PacketBodyHandShake body = new PacketBodyHandShake(pandaId, signature);
			packet.setPacketBody(body);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return packet;
	}

	/**
	 * @return 需要应答的聊天发送包
	 */
	public static Packet createChatSend(String zone, String rid, String title, String honor) {
		Packet packet = null;
		try {
			packet = new Packet(1001);
			PacketBody packetBody = new PacketBodyChatSend(zone, rid, title, honor);
			// The body keeps a back-reference to its packet, set before the packet takes the body.
			packetBody.setOwnerPacket(packet);
			packet.setPacketBody(packetBody);
			packet.setNeedAck(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return packet;
	}

	/**
	 * @param data
	 *            档案数据
	 * @return 档案包
	 */
	public static Packet createStatusReport(HashMap<String, String> data) {
		Packet packet = null;
		try {
			packet = new Packet(-2147483643);
			PacketBodyStatusReport packetBodyStatusReport = new PacketBodyStatusReport(data);
			packet.setPacketBody(packetBodyStatusReport);
			packet.setNeedAck(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return packet;

	}

	/**
	 * @param packet
	 *            原数据包
	 * @return 应答包
	 */
	public static Packet createAck(Packet packet) {
		Packet ackPacket = null;
		try {
			// The ACK has no body and copies the original packet's id; with a null packet the
			// NullPointerException is caught and the ACK keeps its default id.
			ackPacket = new Packet(Integer.MIN_VALUE);
			ackPacket.setId(packet.id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ackPacket;
	}

}
