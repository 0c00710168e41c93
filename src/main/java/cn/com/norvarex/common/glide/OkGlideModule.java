/*
 * Glide module that fetches every GlideUrl through the shared client from HttpClientProvider,
 * leaving Glide's builder options at their defaults.
 */
package cn.com.norvarex.common.glide;

import android.content.Context;

import cn.com.norvarex.common.http.HttpClientProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

public class OkGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        // Registering a factory for GlideUrl to InputStream replaces the default URL loader, so
        // image downloads use that client's configuration.
        glide.register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(HttpClientProvider.getClient()));
    }
}
