/*
 * Turns downloaded bytes into a Bitmap with BitmapFactory, which returns null for data it cannot
 * decode.
 */
package com.tencent.xadlibrary;

import android.graphics.BitmapFactory;

/**
 * bitmap resource loader
 */
final class BitmapResourceLoader extends HttpRequest {

    BitmapResourceLoader(final String filePath) {
        super(filePath);
    }

    @Override
    final Object parseResponse(byte[] response) {
        return BitmapFactory.decodeByteArray(response, 0, response.length);
    }
}
