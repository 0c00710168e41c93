/*
 * Reports itself as the ZLIB compressor and holds checked zlib settings: a deflater pool limit, a
 * compression level and the nowrap flag, plus idle and busy deflater lists wrapped by
 * Collections.synchronizedList.
 */
package push.compress.codec.zlib;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.Deflater;

import push.compress.PandaCompress.CompressType;
import push.compress.Compressor;

public final class ZlibCompressor implements Compressor {
    private static int DEFAULT_POOL_SIZE = 5;
    private static int DEFAULT_LEVEL = 6;
    private static boolean DEFAULT_NOWRAP = false;

    private final int level;
    private final boolean nowrap;

    private List<Deflater> idleDeflaters;
    private List<Deflater> busyDeflaters;
    private final int poolSize;

    public ZlibCompressor() {
        this(DEFAULT_POOL_SIZE);
    }

    public ZlibCompressor(int poolSize) {
        this(poolSize, DEFAULT_LEVEL, DEFAULT_NOWRAP);
    }

    public ZlibCompressor(int poolSize, int level, boolean nowrap) {
        // Bad values fall back to defaults instead of throwing: a pool size of 0 becomes 5, and a
        // level of -1 or 12 becomes 6, so the level always ends in 0 to 9.
        if (poolSize <= 0) poolSize = DEFAULT_POOL_SIZE;
        if (level < 0) level = DEFAULT_LEVEL;
        if (level > 9) level = DEFAULT_LEVEL;

        this.poolSize = poolSize;
        this.level = level;
        this.nowrap = nowrap;
        this.idleDeflaters = Collections.synchronizedList(new LinkedList<Deflater>());
        this.busyDeflaters = Collections.synchronizedList(new LinkedList<Deflater>());
    }


    @Override
    public CompressType getCompressType() {
        return CompressType.ZLIB;
    }
}
