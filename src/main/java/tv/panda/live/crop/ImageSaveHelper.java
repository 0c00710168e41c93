package tv.panda.live.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Where a cropped image is kept: the cache's "crop" folder, under the name the caller gives.
 */
public final class ImageSaveHelper {

    private ImageSaveHelper() {
    }

    private static File target(Context context, String name) {
        return new File(new File(context.getCacheDir(), "crop"), name);
    }

    /**
     * A new source image is on screen: the crop saved earlier under this name is dropped, so that
     * it cannot be taken for the new one.
     */
    public static void onImageLoaded(Context context, String name) {
        if (!TextUtils.isEmpty(name)) {
            target(context, name).delete();
        }
    }

    /**
     * Writes the bitmap as JPEG; the file's path, or "" when it cannot be written.
     */
    public static String save(Context context, Bitmap bitmap, String name) {
        if (bitmap == null || TextUtils.isEmpty(name)) {
            return "";
        }
        File file = target(context, name);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return "";
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out) ? file.getAbsolutePath() : "";
        } catch (Exception e) {
            return "";
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
