/*
 * Compressor side of the NOCOMPRESS pair; it only reports its type.
 */
package push.compress.codec.none;

import push.compress.PandaCompress.CompressType;
import push.compress.Compressor;

public class NoCompressor implements Compressor {

    @Override
    public CompressType getCompressType() {
        return CompressType.NOCOMPRESS;
    }
}
