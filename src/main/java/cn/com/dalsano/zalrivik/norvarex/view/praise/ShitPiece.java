package cn.com.dalsano.zalrivik.norvarex.view.praise;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * one frame of the blame animation, cut from its strip
 */
public class ShitPiece {

    private Bitmap bitmap;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Drawable getDrawable() {
        return new BitmapDrawable(bitmap);
    }
}
