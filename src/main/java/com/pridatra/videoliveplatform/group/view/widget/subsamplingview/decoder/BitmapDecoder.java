package com.pridatra.videoliveplatform.group.view.widget.subsamplingview.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Decodes a whole image into one bitmap, unlike RegionDecoder.
 */
public interface BitmapDecoder {

    /**
     * Decode image from uri.
     * @param context
     * @param uri image URI.
     * @throws Exception if decoder can not decode image from URI
     */
    Bitmap decode(Context context, Uri uri) throws Exception;
}
