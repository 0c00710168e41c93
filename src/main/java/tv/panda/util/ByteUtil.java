/*
 * Converts between Java primitives and big-endian byte sequences, most significant byte first,
 * whatever the platform's native order. The readers take bytes from pos onward and throw
 * ArrayIndexOutOfBoundsException when too few bytes remain.
 */
package tv.panda.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ByteUtil {
	
	/**
	 * For example, bytes 0x01,0x02 at pos give 258. Bytes 0xFF,0xFF give -1 because the result is
	 * signed.
	 */
	public static short readShort(byte[] buf, int pos) {
		ByteBuffer bb = ByteBuffer.allocate(2);
		bb.order(ByteOrder.BIG_ENDIAN);
		bb.put(buf[pos]);
		bb.put(buf[pos + 1]);
		return bb.getShort(0);
	}

	public static int readInt(byte[] buf, int pos) {
		ByteBuffer bb = ByteBuffer.allocate(4);
		bb.order(ByteOrder.BIG_ENDIAN);
		bb.put(buf[pos]);
		bb.put(buf[pos + 1]);
		bb.put(buf[pos + 2]);
		bb.put(buf[pos + 3]);
		return bb.getInt(0);
	}

	public static long readLong(byte[] buf, int pos) {
		ByteBuffer bb = ByteBuffer.allocate(8);
		bb.order(ByteOrder.BIG_ENDIAN);
		bb.put(buf[pos]);
		bb.put(buf[pos + 1]);
		bb.put(buf[pos + 2]);
		bb.put(buf[pos + 3]);

		bb.put(buf[pos + 4]);
		bb.put(buf[pos + 5]);
		bb.put(buf[pos + 6]);
		bb.put(buf[pos + 7]);

		return bb.getLong(0);
	}
	
	/**
	 * Returns the buffer's backing array, so 258 yields {0x01, 0x02}; flip only moves position and
	 * limit and leaves the array as it is.
	 */
	public static byte[] shortToBytes(short v) {
		ByteBuffer bb = ByteBuffer.allocate(2);
		bb.order(ByteOrder.BIG_ENDIAN);
		bb.putShort(v);
		bb.flip();
		return bb.array();
	}

	public static byte[] intToBytes(int v) {
		ByteBuffer bb = ByteBuffer.allocate(4);
		bb.order(ByteOrder.BIG_ENDIAN);
		bb.putInt(v);
		bb.flip();
		return bb.array();
	}

	public static byte[] longToBytes(long v) {
		ByteBuffer bb = ByteBuffer.allocate(8);
		bb.order(ByteOrder.BIG_ENDIAN);
		bb.putLong(v);
		bb.flip();
		return bb.array();
	}
}
