/*
 * Draws a ring progress indicator. onDraw paints a full grey circle as the track, then a green arc
 * over it, starting at the top, whose sweep is progress divided by maxProgress times 360 degrees.
 * The progress setters store the value and request a redraw: setProgress for the UI thread,
 * setProgressNotInUiThread for any other thread. setMaxProgress only stores the value, so it shows
 * at the next redraw.
 */
package tv.panda.uikit.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircularSeekBar extends View {
    Context context;

    private float maxProgress = 100;
    /**
     * Both values start at 100, so a new view shows a full green ring until progress is set.
     */
    private float progress = 100;
    private final int strokeWidth = 12;
    private final int padding = 2;
    private RectF arcBounds = new RectF();
    private final Paint paint = new Paint();

    private String txtHint1,txtHint2;

    public CircularSeekBar(Context context) {
        super(context);
        setContext(context);
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public CircularSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        int width = this.getWidth();
        int height = this.getHeight();
        // Clamps both sides to the smaller one so the arc is a circle, not an oval, drawn in the
        // top-left square; for example, a 200x120 view draws inside 120x120.
        if (width != height) {
            int min = Math.min(width, height);
            width = min;
            height = min;
        }

        paint.setAntiAlias(true);
        // 绘制中心圆
        paint.setColor(Color.parseColor("#8f8f8f"));
        canvas.drawColor(Color.TRANSPARENT);

        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);

        // Insets by the full stroke width; the 12 px stroke is centred on the path, so 6 px of
        // space remains between the ring and the square's edge.
        arcBounds.left = strokeWidth;
        arcBounds.top = strokeWidth;
        arcBounds.right = width - strokeWidth;
        arcBounds.bottom = height - strokeWidth;
        // 默认进度条
        canvas.drawArc(arcBounds, -90, 360, false, paint);
        // The arc runs clockwise from -90 degrees (12 o'clock) for progress/maxProgress*360; for
        // example, 25 of 100 gives 90 degrees, ending at 3 o'clock. The division is in float, so a
        // maxProgress of 0 yields an infinite or NaN sweep.
        paint.setColor(Color.parseColor("#1cd39b"));
        // 设置画出真实进度的弧，角度
        canvas.drawArc(arcBounds, -90, progress / maxProgress * 360, false,
                paint);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));

    }

    public float getMaxProgress() {
        return maxProgress;
    }

    /**
     * Takes an int but stores it as a float, and does not call invalidate.
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    /**
     * invalidate must run on the UI thread; use setProgressNotInUiThread elsewhere, which
     * schedules the redraw with postInvalidate.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressNotInUiThread(float progress) {
        this.progress = progress;
        postInvalidate();
    }

    public String getmTxtHint1() {
        return txtHint1;
    }

    public void setmTxtHint1(String mTxtHint1) {
        this.txtHint1 = mTxtHint1;
    }

    public String getmTxtHint2() {
        return txtHint2;
    }

    public void setmTxtHint2(String mTxtHint2) {
        this.txtHint2 = mTxtHint2;
    }

}
