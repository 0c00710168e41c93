package tv.panda.imagelib.bitmap;

import android.graphics.Bitmap;

import java.io.File;

/**
 * Decodes image files (see {@link BitmapDecoder}).
 */
public class BitmapLoader {

    public static Bitmap decodeFile(File file) {
        return file == null ? null : BitmapDecoder.decode(file.getAbsolutePath());
    }

    public static Bitmap decodeFile(String path) {
        return BitmapDecoder.decode(path);
    }
}
