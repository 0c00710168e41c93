/*
 * Draws a bitmap clipped to a circle by filling a circle with a paint whose shader is the bitmap
 * itself. Size comes from the bitmap, not from the bounds. For example, a 40x40 bitmap is drawn as
 * a circle centred at (20, 20) with radius 20. setAlpha and setColorFilter act on that same fill
 * paint.
 */
package tv.panda.hudong.xingxiu.liveroom.view.emoticon;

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
    private Paint fillPaint;
    private Paint strokePaint;

    public CircleBitmapDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        BitmapShader bitmapShader;
        // CLAMP stretches edge pixels outward; they only show where the circle leaves the bitmap,
        // which happens when the bitmap is shorter than it is wide.
        bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setShader(bitmapShader);

        strokePaint = new Paint();
        strokePaint.setStrokeWidth(2);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawCircle(getIntrinsicWidth() / 2,
                getIntrinsicHeight() / 2, getIntrinsicWidth() / 2, fillPaint);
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
        fillPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
