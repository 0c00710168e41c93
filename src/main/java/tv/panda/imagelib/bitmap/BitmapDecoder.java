/*
 * Decodes an image file at its full size. It first reads only the dimensions, so that a pooled
 * mutable bitmap of that size can be passed to BitmapFactory as inBitmap and its memory reused. If
 * decoding into the reused bitmap throws, the file is decoded again without one.
 */
package tv.panda.imagelib.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

public class BitmapDecoder {

    public static Bitmap decode(String pathName) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call returns no bitmap and only fills outWidth and
        // outHeight, which the pool lookup and reuse check below rely on.
        BitmapFactory.decodeFile(pathName, options);

        options.inSampleSize = 1;

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            options.inMutable = true;
            Bitmap bmp = BitmapPool.get(options.outWidth, options.outHeight, options.inPreferredConfig);  //试图从BitmapPool中取出匹配的bitmap
            if(bmp != null && BitmapReuseChecker.canReuse(bmp, options)) {  //如果bitmap可以重用
                options.inBitmap = bmp;      //inBitmap要求bitmap是可变的
            }
        }

        options.inJustDecodeBounds = false;
        Bitmap bmp;
        try {
            bmp = BitmapFactory.decodeFile(pathName, options);
        } catch (Exception e) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                // decode again without a reused bitmap
                options.inBitmap = null;
            }
            bmp = BitmapFactory.decodeFile(pathName, options);
        }
        return bmp;
    }

}
