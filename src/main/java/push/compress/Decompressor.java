/*
 * Decompressors report their CompressType and turn compressed bytes back into raw bytes.
 */
package push.compress;

import android.support.annotation.NonNull;

public interface Decompressor extends CompressTyped {
	byte[] decompress(@NonNull byte[] data);
}
