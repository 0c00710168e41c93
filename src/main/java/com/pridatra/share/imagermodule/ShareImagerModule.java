/*
 * Configures Glide so that its in-memory resource cache is an LRU cache sized at one eighth of the
 * largest heap the runtime allows; no extra components are registered.
 */
package com.pridatra.share.imagermodule;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.GlideModule;

public class ShareImagerModule implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        int memoryCacheSize = (int) Runtime.getRuntime().maxMemory();
        // maxMemory is in bytes, so a 256 MB heap limit gives a 32 MB cache.
        int bitmapPoolSize = memoryCacheSize / 8;
        builder.setMemoryCache(new LruResourceCache(bitmapPoolSize));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {

    }
}
