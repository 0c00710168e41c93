/*
 * Decides whether a pooled bitmap can be used as BitmapFactory's inBitmap for a decode whose
 * bounds are already in options. From API 19 the bitmap's allocation only has to be large enough.
 * On earlier levels the width and height must match exactly and there must be no subsampling.
 */
package tv.panda.imagelib.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

public class BitmapReuseChecker {

    /**
     * A null config is treated as ARGB_8888, and any config not listed, ARGB_8888 included, counts
     * as 4 bytes per pixel.
     */
    private static int getBytesPerPixel(Bitmap.Config config) {
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }

        switch (config) {
            case ALPHA_8:
                return 1;
            case RGB_565:
                return 2;
            case ARGB_4444:
                return 2;
            default:
                return 4;
        }
    }

    /**
     * Checks the properties of a bitmap to determine if they are compatible with a options object
     * to be set on that object as an inBitmap.
     */
    public static boolean canReuse(Bitmap bmp, BitmapFactory.Options options) {
        if (Build.VERSION.SDK_INT >= 19) {
            int sampledWidth = options.outWidth / options.inSampleSize;
            int sampledHeight = options.outHeight / options.inSampleSize;
            // The byte size uses the pooled bitmap's own config. For example, a 1000x800 image
            // with inSampleSize 2 and an RGB_565 bitmap needs 500*400*2 = 400000 bytes, which must
            // not exceed the bitmap's allocation.
            int byteCount = sampledWidth * sampledHeight * getBytesPerPixel(bmp.getConfig());
            try {
                return byteCount <= bmp.getAllocationByteCount();
            } catch (NullPointerException e) {
                // The fallback size comes from the row stride times the height, instead of the
                // allocation size.
                return byteCount <= (bmp.getHeight() * bmp.getRowBytes());
            }
        } else if (bmp.getWidth() == options.outWidth
                && bmp.getHeight() == options.outHeight
                && options.inSampleSize == 1) {
            return true;
        }
        return false;
    }


}
