/*
 * Draws an image span centred vertically in its line of text. getSize widens the line's font
 * metrics around the drawable, and draw shifts the canvas so the drawable sits midway between the
 * line's top and bottom. Both get the drawable from a weakly held cache, so getDrawable is not
 * called on every measure and draw.
 */
package tv.panda.hudong.xingyan.playback.view.component;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class CenteredImageSpan extends ImageSpan{


    private WeakReference<Drawable> drawableRef;

    public CenteredImageSpan(Drawable d) {
        this(d,0);
    }
    public CenteredImageSpan(Drawable d, int verticalAlignment) {
        super(d, verticalAlignment);

    }

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable drawable = getCachedDrawable();
        Rect rect = drawable.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            // The drawable's height is split around the baseline and shifted up by a quarter of
            // the font height. For a 40 px drawable and a 20 px font, ascent and top become -25
            // and descent and bottom become 15, which still spans 40 px.
            int centerYTop = drHeight / 2 + fontHeight / 4;
            int centerYBottom = drHeight / 2 - fontHeight / 4;

            fm.ascent = -centerYTop;
            fm.top = -centerYTop;

            fm.bottom = centerYBottom;
            fm.descent = centerYBottom;
        }
        // The width is the right edge of the bounds, which equals the drawable's width when its
        // bounds start at 0.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable drawable = getCachedDrawable();
        canvas.save();
        // Centres the drawable in the line. With top 0, bottom 60 and a drawable whose bounds end
        // at 40, the offset is 10.
        canvas.translate(x, (bottom - top - drawable.getBounds().bottom) / 2 + top);
        drawable.draw(canvas);
        canvas.restore();
    }

    /**
     * If the weak reference has been cleared, the drawable is fetched again and re-cached.
     */
    private Drawable getCachedDrawable() {
        Drawable drawable = null;
        if (drawableRef != null)
            drawable = drawableRef.get();
        if (drawable == null) {
            drawable = getDrawable();
            drawableRef = new WeakReference<>(drawable);
        }
        return drawable;
    }
}
