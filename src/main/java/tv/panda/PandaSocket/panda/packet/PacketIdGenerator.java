/*
 * Builds 8-byte packet ids from the adjusted clock, a per-second counter and a server sequence.
 * All of these live in shared static state that syncFromServer resets from server data.
 */
package tv.panda.PandaSocket.panda.packet;

import java.nio.ByteBuffer;

import tv.panda.util.ByteUtil;

public class PacketIdGenerator {

	private static int serverTimeOffset = 0;
	private static short sequence = 1;
	private static short serverSeq = 0;
	private static int lastSecond = 0;

	public static long nextId() {
		final int sidLen = 8;
		long sid = 0;
		try {
			int sendTime = (int) (System.currentTimeMillis() / 1000);

			if (sendTime == lastSecond) {
				// Within one second the counter steps by 2 from 1, so calls give 1, 3, 5; a new
				// second restarts it at 1.
				sequence += 2;
			} else {
				sequence = 1;
			}
			lastSecond = sendTime;

			byte[] timeData = ByteUtil.intToBytes(sendTime + serverTimeOffset);
			byte[] seqData = ByteUtil.shortToBytes(sequence);
			byte[] serverSeqData = ByteUtil.shortToBytes(serverSeq);

			ByteBuffer buf = ByteBuffer.allocate(sidLen);
			buf.put(timeData[0]);
			buf.put(timeData[1]);
			buf.put(timeData[2]);
			buf.put(timeData[3]);
			buf.put(seqData[0]);
			buf.put(seqData[1]);
			buf.put(serverSeqData[0]);
			buf.put(serverSeqData[1]);

			sid = ByteUtil.readLong(buf.array(), 0);
		} catch (Exception e) {
		}

		return sid;
	}

	public static void syncFromServer(byte[] data) {
		if (data == null || data.length < 8)
			return;

		int sendTime = (int) (System.currentTimeMillis() / 1000);
		// The offset is server seconds minus local seconds: server 1000 and local 990 give 10,
		// which nextId adds to each timestamp.
		serverTimeOffset = ByteUtil.readInt(data, 0) - sendTime;

		short tmp = ByteUtil.readShort(data, 4);
		// 客户端序号总为奇数
		tmp = (short) ((tmp + 2) & 0xfffe | 1);

		// Example: tmp 4 gives (6 & 0xfffe) | 1 = 7, and tmp 5 also gives 7.
		sequence = tmp;
		lastSecond = sendTime;
		serverSeq = ByteUtil.readShort(data, 6);
	}
}
