package tv.panda.live.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes an image file no larger than needed for a given display size.
 */
public class BitmapDecoder {

    public static class Size {
        public final int width;
        public final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * The largest size with the image's aspect ratio that fits in the container; null when
     * either size is empty.
     */
    public static Size fitSize(Size container, Size image) {
        if (container == null || image == null || container.width <= 0 || container.height <= 0
                || image.width <= 0 || image.height <= 0) {
            return null;
        }
        float scale = Math.min(container.width / (float) image.width, container.height / (float) image.height);
        return new Size(Math.round(image.width * scale), Math.round(image.height * scale));
    }

    /**
     * Decodes the file with a power-of-two sample size that keeps it at least as large as the
     * display size; null when the file cannot be decoded.
     */
    public Bitmap decode(String path, Size displaySize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        if (displaySize != null && displaySize.width > 0 && displaySize.height > 0) {
            while (options.outWidth / (sample * 2) >= displaySize.width
                    && options.outHeight / (sample * 2) >= displaySize.height) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
