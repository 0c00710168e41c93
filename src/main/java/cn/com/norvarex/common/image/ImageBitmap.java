package cn.com.norvarex.common.image;

import android.graphics.drawable.Drawable;

/**
 * The image that a load delivered.
 */
public class ImageBitmap {

    private final Drawable drawable;

    public ImageBitmap(Drawable drawable) {
        this.drawable = drawable;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
