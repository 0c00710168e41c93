/*
 * Joins two codec halves into one BaseCodec whose type comes from the compressor, and delegates
 * decompression to the wrapped decompressor.
 */
package push.compress.codec;

import android.support.annotation.NonNull;

import push.compress.Compressor;
import push.compress.Decompressor;
import push.compress.BaseCodec;

/**
 * pairs a compressor with a decompressor of the same compression type
 */
public class PairedCodec<C extends Compressor, D extends Decompressor> extends BaseCodec {

    private C compressor;
    private D decompressor;

    public PairedCodec(@NonNull C compressor, @NonNull D decompressor) {
        super(compressor.getCompressType());
        // The check runs after super, which Java requires first; NoCompressor with
        // ZlibDecompressor, for example, throws IllegalArgumentException.
        if (!compressor.getCompressType().equals(decompressor.getCompressType())) {
            throw new IllegalArgumentException("compresser must have the same compression type with decompresser");
        }
        this.compressor = compressor;
        this.decompressor = decompressor;
    }

    @Override
    public byte[] decompress(@NonNull byte[] data) {
        byte[] retval = this.decompressor.decompress(data);
        // Callers get an empty array, never null.
        if (retval == null) retval = new byte[0];
        return retval;
    }
}
