/*
 * Draws a view-wide colored dot with a white ring when a color has been set, and otherwise behaves
 * as a plain image view. setColor stores the color and turns color mode on, setDrawColor switches
 * it on or off, and onDraw picks between the two ways of drawing. The fill and the border share
 * one Paint, so each step sets its own style and color before it draws.
 */
package tv.panda.live.panda.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import tv.panda.live.util.ViewUtil;

public class CircleColorImageView extends AppCompatImageView {

    private boolean drawColor = false;
    private Paint paint;
    /**
     * As an ARGB int this has zero alpha, and it is drawn only if setDrawColor(true) is called
     * before any setColor.
     */
    private int color = 0xFFFFFF;

    public CircleColorImageView(Context context) {
        super(context);
        initPaint();
    }

    public CircleColorImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CircleColorImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();

    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Turns color mode on as a side effect, so a single call is enough to replace the image with
     * the dot.
     */
    public void setColor(int color) {
        paint.setColor(color);
        drawColor = true;
        this.color = color;
    }


    public void setDrawColor(boolean draw) {
        this.drawColor = draw;
    }

    /**
     * Center and radius both come from integer halves, and the radius uses the width only: a 41 by
     * 41 view gives center (20, 20) and radius 20.
     */
    private void drawFill(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawCircle(getWidth() / 2,
                getHeight() / 2,
                getWidth() / 2,
                paint);
    }

    /**
     * A stroke straddles its path, so the radius is cut by half the stroke width to keep the ring
     * inside the view: at density 2 the 2dp stroke is 4px, and a 40px-wide view gets radius 18
     * with the ring covering 16 to 20.
     */
    private void drawBorder(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        int width = ViewUtil.dip2px(getContext(), 2.0F);
        paint.setStrokeWidth(width);
        canvas.drawCircle(getWidth() / 2,
                getHeight() / 2,
                getWidth() / 2 - width / 2, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawColor) {

            // The fill comes first so the white ring is painted over its outer edge.
            drawFill(canvas);
            drawBorder(canvas);

        } else {
            super.onDraw(canvas);
        }
    }
}
