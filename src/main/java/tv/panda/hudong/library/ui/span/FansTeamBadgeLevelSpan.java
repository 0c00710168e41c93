/*
 * Draws a fan-team badge: a bitmap followed by a short label on a pink gradient pill. getSize
 * reserves the label width at 8dp, plus the bitmap width, plus a 2dp gap. draw then lays out the
 * pill, the bitmap and the label in that same span. The bitmap is held weakly. If it has been
 * collected, the span takes no width and draws nothing.
 */
package tv.panda.hudong.library.ui.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

import tv.panda.utils.DisplayUtils;

/**
 * ImageSpan，整合了圆角徽章和粉丝团等级文字
 *
 */

public class FansTeamBadgeLevelSpan extends ImageSpan {
    private String text;
    private Context context;
    /**
     * Extra 2dp of width after the label, added both in getSize and to the pill's right edge so
     * the two agree.
     */
    private final int BLANK;
    private WeakReference<Bitmap> mBitmapRef;

    public FansTeamBadgeLevelSpan(String t, Bitmap bitmap, Context c) {
        super(c, bitmap);
        text = t;
        context = c;
        mBitmapRef = new WeakReference<>(bitmap);
        BLANK = DisplayUtils.dpToPx(c, 2f);

    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        int width = 0;
        if (mBitmapRef != null && mBitmapRef.get() != null) {
            float measureText = measureText(paint, this.text, 0, this.text.length());
            // For example, a 40px bitmap, a 30px label and a BLANK of 4px (2dp at density 2) give
            // 74.
            width = Math.round(measureText + mBitmapRef.get().getWidth()) + BLANK;
        }
        return width;
    }

    private float measureText(Paint paint, CharSequence text, int start, int end) {
        // Sets the paint's text size as a side effect. Text measured or drawn with this paint
        // afterwards is therefore at 8dp.
        paint.setTextSize(DisplayUtils.dpToPx(context, 8));
        return paint.measureText(text, start, end);
    }

    /**
     * text和徽章绘制
     */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        if (mBitmapRef == null || this.text == null) {
            return;
        }
        Bitmap bitmap = mBitmapRef.get();
        if (bitmap == null) {
            return;
        }
        // Centers the bitmap vertically between top and bottom, then shifts it 4px down.
        int transendtop = (bottom - top - bitmap.getHeight()) / 2 + top + 4;



        paint.setTextSize(DisplayUtils.dpToPx(context, 8));
        int padding = DisplayUtils.dpToPx(context, 2f);
        // 右边
        float right = x + measureText(paint, this.text, 0, this.text.length()) + mBitmapRef.get().getWidth() + BLANK;
        // The pill starts at the bitmap's midpoint less 2dp, so it sits behind the bitmap's right
        // half. With the numbers above it runs from x+16 to x+74.
        RectF rect = new RectF(x + bitmap.getWidth()/2  -padding, transendtop, right, transendtop + bitmap.getHeight());
        LinearGradient mlg;
        float mRec = rect.width();
        int mColorA = Color.parseColor("#ff008c"), mColorB = Color.parseColor("#ff50bb");

        // Horizontal gradient across the pill's width. CLAMP keeps the end colors beyond it.
        mlg = new LinearGradient(rect.left, 30, rect.left + mRec, 30, new int[]{mColorA, mColorB}, null, Shader.TileMode.CLAMP);
        paint.setShader(mlg);
        paint.setColor(Color.parseColor("#ff50bb"));
        canvas.drawRoundRect(rect, 10, 10, paint);

        // The shader is cleared before the bitmap and text are drawn so they are not tinted by the
        // gradient.
        paint.setShader(null);
        canvas.drawBitmap(bitmap, x, transendtop, paint);

        paint.setColor(Color.parseColor("#ffffff"));

        paint.setShadowLayer(0, 0, 0, Color.WHITE);


        y = y - DisplayUtils.dpToPx(context, 2f);
        // The label starts right after the bitmap, on a baseline raised by 2dp.
        canvas.drawText(this.text, 0, this.text.length(), x + bitmap.getWidth(), y, paint);
    }

}
