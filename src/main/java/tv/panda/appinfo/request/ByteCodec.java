/*
 * Converts objects to bytes, and decodes bytes into messages added to a caller's list.
 */
package tv.panda.appinfo.request;

import java.util.List;

public interface ByteCodec {

	byte[] encodeBytes(Object src);

	int decodeBytes(byte[] data, List<Object> messages);
}
