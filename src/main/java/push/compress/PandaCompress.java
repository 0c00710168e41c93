/*
 * Hands out one PairedCodec per compression type from a lazily created singleton. getCodec keeps
 * each pair behind a SoftReference in a map. Repeated calls therefore share one pair until the
 * garbage collector clears it under memory pressure, and the next call then builds and caches a
 * new one. CompressType names the two kinds and maps text labels back to constants.
 */
package push.compress;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import push.compress.codec.PairedCodec;
import push.compress.codec.none.NoCompressor;
import push.compress.codec.none.NoDecompressor;
import push.compress.codec.zlib.ZlibCompressor;
import push.compress.codec.zlib.ZlibDecompressor;

public class PandaCompress {
    private static PandaCompress instance;
    /**
     * Keyed by CompressType; an entry can remain while its referent has been cleared, which
     * getCodec checks for.
     */
    private Map<CompressType, SoftReference<PairedCodec>> codecCache = new HashMap<>();

    private PandaCompress() {}

    public static synchronized PandaCompress getInstance() {
        if (instance == null) {
            instance = new PandaCompress();
        }
        return instance;
    }

    /**
     * get the specific codec
     */
    public PairedCodec getCodec(CompressType compressType) throws UnsupportCompressionException {
        // A null type is rejected with the checked exception rather than failing later with a
        // NullPointerException.
        if (compressType == null) throw new UnsupportCompressionException("compress type can not be null");
        PairedCodec t = null;
        if (CompressType.NOCOMPRESS.equals(compressType)) {
            // Two cases build a new pair: no map entry yet, or an entry whose SoftReference was
            // cleared. Both store a fresh reference so the next call reuses it.
            SoftReference<PairedCodec> cache = codecCache.get(CompressType.NOCOMPRESS);
            if (cache == null) {
                t = new PairedCodec<>(new NoCompressor(), new NoDecompressor());
                codecCache.put(CompressType.NOCOMPRESS, new SoftReference<PairedCodec>(t));
            }
            else {
                t = cache.get();
                if (t == null) {
                    t = new PairedCodec<>(new NoCompressor(), new NoDecompressor());
                    codecCache.put(CompressType.NOCOMPRESS, new SoftReference<PairedCodec>(t));
                }
            }
        }
        else if (CompressType.ZLIB.equals(compressType)) {
            SoftReference<PairedCodec> cache = codecCache.get(CompressType.ZLIB);
            if (cache == null) {
                t = new PairedCodec<>(new ZlibCompressor(), new ZlibDecompressor());
                codecCache.put(CompressType.ZLIB, new SoftReference<PairedCodec>(t));
            }
            else {
                t = cache.get();
                if (t == null) {
                    t = new PairedCodec<>(new ZlibCompressor(), new ZlibDecompressor());
                    codecCache.put(CompressType.ZLIB, new SoftReference<PairedCodec>(t));
                }
            }
        }else {
            // Any type without a branch above is rejected here.
            throw new UnsupportCompressionException(compressType.getLabel() + " compress type is a not support");
        }
        return t;
    }

    /**
     * get the list of builtin compression
     */
    public List<CompressType> getSupportedTypes() {
        // Each call returns a new list holding only ZLIB; NOCOMPRESS is not listed although
        // getCodec serves it.
        List<CompressType> supportTypes = new ArrayList<>();
        supportTypes.add(CompressType.ZLIB);
        return supportTypes;
    }

    public enum CompressType {
        NOCOMPRESS(""),
        ZLIB("zlib");
        ;
        private String label;
        private CompressType(String label) {
            this.label = label;
        }

        /**
         * Trims before comparing, so " zlib " gives ZLIB; null or an unmatched name gives null
         * rather than an exception.
         */
        public static CompressType fromLabel(String codecName) {
            CompressType type = null;
            if (codecName != null) {
                if (NOCOMPRESS.getLabel().equals(codecName.trim())) {
                    type = NOCOMPRESS;
                }
                else if (ZLIB.getLabel().equals(codecName.trim())) {
                    type = ZLIB;
                }
            }
            return type;
        }

        public String getLabel() {
            return label;
        }
	}
}
