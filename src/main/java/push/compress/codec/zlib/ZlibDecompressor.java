/*
 * Inflates zlib data using a bounded pool of reusable Inflater objects shared by all callers.
 * acquireInflater waits on this object's monitor while the busy list is full, then reuses an idle
 * inflater or creates one. After inflating, decompress moves it back to the idle list and calls
 * notifyAll so waiters recheck the limit.
 */
package push.compress.codec.zlib;

import android.support.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.Inflater;

import push.compress.PandaCompress.CompressType;
import push.compress.Decompressor;

public final class ZlibDecompressor implements Decompressor {
    private static int DEFAULT_POOL_SIZE = 5;
    private static boolean DEFAULT_NOWRAP = false;

    private List<Inflater> idleInflaters;
    private List<Inflater> busyInflaters;
    private final int poolSize;
    private final boolean nowrap;

    public ZlibDecompressor() {
        this(DEFAULT_POOL_SIZE);
    }

    public ZlibDecompressor(int poolSize) {
        this(poolSize, DEFAULT_NOWRAP);
    }

    public ZlibDecompressor(int poolSize, boolean nowrap) {
        this.poolSize = poolSize <= 0 ? DEFAULT_POOL_SIZE : poolSize;
        this.nowrap = nowrap;
        this.busyInflaters = Collections.synchronizedList(new LinkedList<Inflater>());
        this.idleInflaters = Collections.synchronizedList(new LinkedList<Inflater>());
    }

    @Override
    public CompressType getCompressType() {
        return CompressType.ZLIB;
    }

    @Override
    public byte[] decompress(@NonNull byte[] data) {
        // Starts as the input, so if inflating throws, for example on bytes that are not zlib
        // data, the original array is returned unchanged.
        byte[] retval = data;
        Inflater inflater = acquireInflater();

        ByteArrayOutputStream output = null;
        try {
            // A pooled inflater keeps state from its last use, so reset must come before setInput.
            inflater.reset();
            inflater.setInput(data, 0, data.length);
            output = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            while (!inflater.finished()) {
                int count = inflater.inflate(buffer);
                // Without this break, a truncated stream or one needing a dictionary would loop
                // forever on zero-byte reads; the bytes produced so far are returned.
                if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                // Output grows in 1024-byte chunks: 3000 inflated bytes take writes of 1024, 1024
                // and 952.
                output.write(buffer, 0, count);
            }
            retval = output.toByteArray();
        } catch (Exception ex) {

        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException ex) {

                }
            }
        }

        this.idleInflaters.add(inflater);
        this.busyInflaters.remove(inflater);
        synchronized (this) {
            try {
                this.notifyAll();
            } catch (Exception ex) {

            }
        }
        return retval;
    }

    private Inflater acquireInflater() {
        Inflater retval = null;
        // wait for a busy inflater to be released when the pool is exhausted
        synchronized (this) {
            boolean interrupted = false;
            // The while loop rechecks the limit after each wake-up; with poolSize 5, a sixth
            // concurrent caller waits here.
            while (this.busyInflaters.size() >= this.poolSize) {
                try {
                    this.wait();
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                    interrupted = true;
                }
            }
            // The interrupt is remembered and restored after the wait, so the caller still sees
            // it.
            if (interrupted) {
                Thread.currentThread().interrupt();
            }

            try {
                // remove(0) on an empty idle list throws, and a new inflater is made instead.
                retval = this.idleInflaters.remove(0);
            } catch (IndexOutOfBoundsException ex) {
                retval = new Inflater(this.nowrap);
            } catch (Exception ex) {
                retval = new Inflater(this.nowrap);
            }
            this.busyInflaters.add(retval);
        }
        return retval;
    }
}
