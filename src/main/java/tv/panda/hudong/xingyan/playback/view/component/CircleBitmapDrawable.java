/*
 * Renders a bitmap as a circle with a thin white outline. The bitmap is painted through a clamped
 * BitmapShader, so a circle filled with that paint shows the bitmap's pixels. Alpha and colour
 * filter apply only to the bitmap paint, and the size comes from the bitmap.
 */
package tv.panda.hudong.xingyan.playback.view.component;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class CircleBitmapDrawable extends Drawable {

    private Bitmap bitmap;
    private Paint bitmapPaint;
    private Paint borderPaint;

    public CircleBitmapDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setShader(bitmapShader);

        borderPaint = new Paint();
        borderPaint.setStrokeWidth(2);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void setBounds(int left,int top,int right,int bottom) {
        super.setBounds(left, top, right, bottom);
    }

    @Override
    public void draw(Canvas canvas) {
        // Both circles use the intrinsic size, not the bounds. Each is centred at half width and
        // half height with a radius of half the width, so a 100x80 bitmap gives centre (50, 40)
        // and radius 50. The filled bitmap circle is drawn second and covers the inner half of the
        // 2 px stroke.
        canvas.drawCircle(getIntrinsicWidth() / 2, getIntrinsicHeight() / 2, getIntrinsicWidth() / 2, borderPaint);
        canvas.drawCircle(getIntrinsicWidth() / 2, getIntrinsicHeight() / 2, getIntrinsicWidth() / 2, bitmapPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        bitmapPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        bitmapPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because everything outside the circle stays transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
