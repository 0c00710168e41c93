/*
 * An HttpRequest subclass that decodes downloaded bytes into a Drawable, trying an animated GIF
 * first and falling back to a BitmapDrawable.
 */
package com.tencent.xadlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;

import pl.droidsonroids.gif.GifDrawable;

/**
 * drawable resource loader, gif first and bitmap as fallback
 */
final class DrawableResourceLoader extends HttpRequest {
    /**
     * Held weakly so a pending download does not keep the context alive. Once the context is
     * collected, decoding returns null.
     */
    private WeakReference<Context> contextRef;

    DrawableResourceLoader(Context context, final String filePath) {
        super(filePath);
        contextRef = new WeakReference<>(context);
    }

    private Drawable decodeDrawable(byte[] bytes) {
        Drawable drawable;
        Context context = contextRef.get();
        if (context == null) return null;
        try {
            // GifDrawable throws for non-GIF data, and the catch then decodes a plain bitmap. If
            // that decode also fails, the BitmapDrawable wraps a null bitmap.
            drawable = new GifDrawable(bytes);
        } catch (Exception e) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            drawable = new BitmapDrawable(context.getResources(), bitmap);
        }
        return drawable;
    }

    @Override
    final Object parseResponse(byte[] response) {
        return decodeDrawable(response);
    }
}
