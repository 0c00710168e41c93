/*
 * Decompressor for NOCOMPRESS that returns the input array itself, so the caller receives the same
 * instance it passed in.
 */
package push.compress.codec.none;

import android.support.annotation.NonNull;

import push.compress.PandaCompress.CompressType;
import push.compress.Decompressor;

public class NoDecompressor implements Decompressor {

	@Override
	public CompressType getCompressType() {
		return CompressType.NOCOMPRESS;
	}

	@Override
	public byte[] decompress(@NonNull byte[] data) {
		return data;
	}
}
