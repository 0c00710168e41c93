package com.pridatra.videoliveplatform.group.view.widget.subsamplingview.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

/**
 * decodeBounds must succeed before decodeRegion is used, and isReady() reports that. Call
 * recycle() when finished. Afterwards the decoder should not be used for new regions.
 */
public interface RegionDecoder {

    /**
     * Initialise the decoder.
     * @param context Application context.
     * @param uri a URI pointing to the image.
     * @return Dimensions of the image.
     * @throws Exception if the decoder cannot be initialised.
     */
    Point decodeBounds(Context context, Uri uri) throws Exception;

    /**
     * Decode a region of the image with the given sample size.
     * @param sRect target region.
     * @param sampleSize target sample size.
     * @return decoded region bitmap.
     */
    Bitmap decodeRegion(Rect sRect, int sampleSize);

    /**
     * @return true if the decoder is ready to be used.
     */
    boolean isReady();

    /**
     * Clean up.
     */
    void recycle();
}
