/*
 * Encodes a room id as an 8-byte packet body.
 */
package tv.panda.PandaSocket.panda.packet;

import tv.panda.util.ByteUtil;

public class PacketBodyRID extends PacketBody {
	private int rid = 0;

	public PacketBodyRID(int rid) {
		this.rid = rid;
	}

	@Override
	public byte[] toByte() {
		// Layout: four zero bytes, then the four bytes that ByteUtil.intToBytes gives for rid.
		byte[] data = new byte[8];
		byte[] bodyLen = ByteUtil.intToBytes(this.rid);
		for (int i = 0; i < 4; i++)
			data[0 + i] = 0;
		for (int i = 0; i < 4; i++)
			data[4 + i] = bodyLen[i];
		return data;

	}
}
