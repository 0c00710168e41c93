package tv.panda.live.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * Decodes an image from the assets, scaled to the given size in pixels.
 */
public final class BitmapDecoder2 {

    private BitmapDecoder2() {
    }

    /**
     * Null when the asset is missing or cannot be decoded.
     */
    public static Bitmap decodeBitmap(Context context, String assetPath, int width, int height) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetPath);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null || width <= 0 || height <= 0) {
                return bitmap;
            }
            return Bitmap.createScaledBitmap(bitmap, width, height, true);
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static Bitmap decode(Context context, String assetPath, int width, int height) {
        return decodeBitmap(context, assetPath, width, height);
    }
}
