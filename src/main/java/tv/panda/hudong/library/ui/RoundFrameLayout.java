/*
 * A frame layout whose whole rendering, background and children alike, is masked to a rounded
 * rectangle. `draw` renders everything into an offscreen layer. It then paints an opaque rounded
 * rectangle with DST_IN, which keeps only the pixels inside that shape.
 */
package tv.panda.hudong.library.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RoundFrameLayout extends FrameLayout {

    private final RectF roundRect = new RectF();
    /**
     * Starts at 10 and is scaled by density in `init`, which makes the default 10 dp.
     */
    private float mRadius = 10;
    private final Paint maskPaint = new Paint();
    private boolean isOval = false;
    private Path mPath = new Path();

    public RoundFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public RoundFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        maskPaint.setAntiAlias(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // With DST_IN only the mask's alpha matters, so any opaque colour works.
        maskPaint.setColor(Color.BLUE);
        maskPaint.setStyle(Paint.Style.FILL);

        final float density = getResources().getDisplayMetrics().density;
        mRadius *= density;

        // Clears the skip-draw flag a ViewGroup has by default, so the overridden `draw` runs.
        setWillNotDraw(false);
    }

    public void setRadius(float radius) {
        // Unlike the default, this value is used as given in pixels and is not scaled by density.
        mRadius = radius;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mPath.reset();
        roundRect.set(0, 0, w, h);
        mPath.addRoundRect(roundRect, 20, 20, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        // The offscreen layer lets the DST_IN mask act only on this view's own pixels.
        int saveCount = canvas.saveLayer(0, 0, getMeasuredWidth(), getMeasuredHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        canvas.drawRoundRect(new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight()), mRadius, mRadius, maskPaint);
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }
}
