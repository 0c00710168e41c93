/*
 * Builds Glide request builders that load a GIF from a string model and return a GifDrawable. Data
 * arrives as an InputStream, StreamToBytesDecoder reads it fully into a byte array, and
 * GifBytesTranscoder turns those bytes into a drawable wrapped in a Glide Resource. getGifLoader
 * keeps a single builder in a static field, while createGifLoader makes a new builder on each call
 * whose fetcher always fails, so it can only show what the disk cache already holds. Both use the
 * SOURCE strategy: StreamEncoder writes the fetched stream to disk, and FileToStreamDecoder reads
 * a cached file back through the same byte decoder.
 */
package com.pridatra.videoliveplatform.util;

import android.content.Context;
import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifLoader {

    /**
     * Shared builder, created lazily by getGifLoader from the application context so it does not
     * keep the caller's context.
     */
    private static GenericRequestBuilder<String, InputStream, byte[], pl.droidsonroids.gif.GifDrawable> gifModelLoader;

    /**
     * Only the first call's application context is used to build the loader; later contexts are ignored. Data
     * is decoded to raw bytes, then GifBytesTranscoder turns the bytes into GIF drawables.
     * DiskCacheStrategy.SOURCE keeps the source data in the disk cache.
     */
    public static GenericRequestBuilder<String, InputStream, byte[], pl.droidsonroids.gif.GifDrawable> getGifLoader(Context context) {

        // The field is never cleared once set, so every later call returns the same builder
        // regardless of the context passed.
        if (gifModelLoader == null) {
            // Cached source files are read back as streams and go through the same stream-to-bytes
            // step as fresh data, so disk hits and fresh loads decode the same way.
            gifModelLoader =
                    com.bumptech.glide.Glide.with(context.getApplicationContext())
                            .using(new com.bumptech.glide.load.model.stream.StreamStringLoader(context.getApplicationContext()),
                                    InputStream.class
                            )
                            .from(String.class)
                            .as(byte[].class)
                            .transcode(new GifBytesTranscoder(),
                                    pl.droidsonroids.gif.GifDrawable.class)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .decoder(new StreamToBytesDecoder())
                            .sourceEncoder(new com.bumptech.glide.load.model.StreamEncoder())
                            .cacheDecoder(new com.bumptech.glide.load.resource.file.FileToStreamDecoder<byte[]>(new StreamToBytesDecoder()));
        }
        return gifModelLoader;

    }

    /**
     * Unlike getGifLoader, this passes the given context to Glide as is, so requests are tied to
     * that context, and a new builder is made on every call.
     */
    public static GenericRequestBuilder<String, InputStream, byte[], pl.droidsonroids.gif.GifDrawable> createGifLoader(Context context) {
        return com.bumptech.glide.Glide.with(context)
                .using(new com.bumptech.glide.load.model.stream.StreamModelLoader<String>() {
                    @Override
                    public com.bumptech.glide.load.data.DataFetcher<InputStream> getResourceFetcher(final String model, int width, int height) {
                        // 数据获取总是失败，只能从磁盘缓存加载
                        return new com.bumptech.glide.load.data.DataFetcher<InputStream>() {
                            @Override
                            public void cancel() {
                            }

                            // The cache id is the model string itself, so a lookup finds data
                            // stored under that same id.
                            @Override
                            public String getId() {
                                return model;
                            }

                            // Every fetch ends in an IOException.
                            @Override
                            public InputStream loadData(Priority priority) throws Exception {
                                throw new IOException();
                            }

                            @Override
                            public void cleanup() {

                            }
                        };
                    }
                }, InputStream.class).from(String.class).as(byte[].class).transcode(new GifBytesTranscoder(), pl.droidsonroids.gif.GifDrawable.class).diskCacheStrategy(DiskCacheStrategy.SOURCE).decoder(new StreamToBytesDecoder()).sourceEncoder(new com.bumptech.glide.load.model.StreamEncoder()).cacheDecoder(new com.bumptech.glide.load.resource.file.FileToStreamDecoder<byte[]>(new StreamToBytesDecoder()));
    }

    /**
     * Turns decoded GIF bytes into an animated drawable. getId returns the class name, so this
     * step contributes a fixed part to Glide's cache keys.
     */
    public static class GifBytesTranscoder implements com.bumptech.glide.load.resource.transcode.ResourceTranscoder<byte[], pl.droidsonroids.gif.GifDrawable> {


        @Override
        public com.bumptech.glide.load.engine.Resource<pl.droidsonroids.gif.GifDrawable> transcode(com.bumptech.glide.load.engine.Resource<byte[]> bytes) {

            GifDrawableResource gifDrawableResource = null;

            try {
                // GifDrawable parses the whole byte array here. A broken GIF raises IOException,
                // which is logged, and the result stays null.
                gifDrawableResource = new GifDrawableResource(new pl.droidsonroids.gif.GifDrawable(bytes.get()));
            } catch (IOException e) {
                Log.w("GifLoader", "GIF decode failed", e);
            }

            return gifDrawableResource;
        }

        @Override
        public String getId() {
            return getClass().getName();
        }

        /**
         * Glide resource wrapper that lets the cache measure and release the drawable.
         */
        static class GifDrawableResource implements com.bumptech.glide.load.engine.Resource<pl.droidsonroids.gif.GifDrawable> {

            private pl.droidsonroids.gif.GifDrawable gifDrawable;

            public GifDrawableResource(pl.droidsonroids.gif.GifDrawable gifDrawable) {
                this.gifDrawable = gifDrawable;
            }

            public pl.droidsonroids.gif.GifDrawable getGifDrawable() {
                return gifDrawable;
            }

            @Override
            public int getSize() {
                // Glide's memory cache sizes entries from this value; the long allocation count is
                // narrowed to int.
                return (int) gifDrawable.getAllocationByteCount();
            }

            @Override
            public void recycle() {
                // The animation is stopped first, and then recycle releases the drawable's native
                // frame buffers.
                gifDrawable.stop();
                gifDrawable.recycle();
            }

            @Override
            public pl.droidsonroids.gif.GifDrawable get() {
                return gifDrawable;
            }
        }
    }

    /**
     * Reads a stream to its end into one byte array. width and height are ignored because the GIF
     * stays as raw bytes until transcoding.
     */
    public static class StreamToBytesDecoder implements com.bumptech.glide.load.ResourceDecoder<InputStream, byte[]> {


        @Override
        public com.bumptech.glide.load.engine.Resource<byte[]> decode(InputStream inputStream, int width, int height) throws IOException {

            ByteArrayOutputStream output = new ByteArrayOutputStream();

            byte[] buff = new byte[1024];

            int size = 0;

            // Copies in chunks of up to 1024 bytes until read returns -1. For example, a 2500-byte
            // stream might arrive as reads of 1024, 1024 and 452. An empty stream yields an empty
            // array.
            while ((size = inputStream.read(buff)) != -1) {
                output.write(buff, 0, size);
            }

            com.bumptech.glide.load.resource.bytes.BytesResource byteResource = new com.bumptech.glide.load.resource.bytes.BytesResource(output.toByteArray());

            return byteResource;

        }

        @Override
        public String getId() {
            // Class name as id, so this decoder's part of Glide's cache key stays fixed.
            return getClass().getName();
        }
    }
}
