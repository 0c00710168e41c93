/*
 * FrameLayout that clips its children to rounded corners, each corner with its own radius read
 * from XML attributes. dispatchDraw draws the children into an offscreen layer. For each positive
 * radius it then paints a filled corner shape with a DST_OUT paint, which erases those pixels and
 * leaves the corners transparent. Finally it restores the layer onto the real canvas.
 */
package tv.panda.hudong.xingyan.liveroom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import tv.panda.hudong.xingyan.R;

public class RoundAngleFrameLayout extends FrameLayout {

    /**
     * Corner radii in pixels. Each one falls back to rafRadius, and all stay 0 when the view is
     * built without attributes, so then no corner is cut.
     */
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;

    /**
     * Erases where it paints: DST_OUT keeps the destination only where the source is absent, and
     * the source here is opaque white.
     */
    private Paint cornerPaint;
    private Paint layerPaint;

    public RoundAngleFrameLayout(Context context) {
        this(context, null);
    }

    public RoundAngleFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundAngleFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleFrameLayout);
            // Shared fallback. For example, rafRadius 8dp with only rafTopLeftRadius set to 0
            // gives three rounded corners and a square top-left.
            float defRadius = ta.getDimension(R.styleable.RoundAngleFrameLayout_rafRadius, 0);
            this.topLeftRadius = ta.getDimension(R.styleable.RoundAngleFrameLayout_rafTopLeftRadius, defRadius);
            this.topRightRadius = ta.getDimension(R.styleable.RoundAngleFrameLayout_rafTopRightRadius, defRadius);
            this.bottomLeftRadius = ta.getDimension(R.styleable.RoundAngleFrameLayout_rafBottomLeftRadius, defRadius);
            this.bottomRightRadius = ta.getDimension(R.styleable.RoundAngleFrameLayout_rafBottomRightRadius, defRadius);
            ta.recycle();
        }

        final Paint paint = cornerPaint = new Paint();
        paint.setColor(0xFFFFFFFF);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        layerPaint = new Paint();
        layerPaint.setXfermode(null);// 不忘设成 null
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The offscreen layer makes DST_OUT erase only the children's pixels; drawn straight on
        // the window canvas it would punch holes through whatever lies behind this view.
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), layerPaint, Canvas.ALL_SAVE_FLAG);

        super.dispatchDraw(canvas);

        // 将四个角绘制成透明。
        drawTopLeftCorner(canvas);
        drawTopRightCorner(canvas);
        drawBottomLeftCorner(canvas);
        drawBottomRightCorner(canvas);

        canvas.restore();
    }

    private void drawTopLeftCorner(Canvas canvas) {
        if (topLeftRadius > 0) {
            // Region between the square corner and a quarter arc. For radius 8 it starts at (0,8),
            // goes to the corner (0,0) and on to (8,0), then sweeps the arc of the 16x16 oval
            // counterclockwise from its top point back to its left point, closing the shape.
            Path path = new Path();
            path.moveTo(0, topLeftRadius);
            path.lineTo(0, 0);
            path.lineTo(topLeftRadius, 0);
            path.arcTo(new RectF(0, 0, 2 * topLeftRadius, 2 * topLeftRadius), -90, -90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    private void drawTopRightCorner(Canvas canvas) {
        if (topRightRadius > 0) {
            int width = getWidth();
            Path path = new Path();
            path.moveTo(width - topRightRadius, 0);
            path.lineTo(width, 0);
            path.lineTo(width, topRightRadius);
            // Same shape mirrored: the arc starts at 0 degrees, the oval's right point (width, r),
            // and sweeps back to its top point (width - r, 0).
            path.arcTo(new RectF(width - 2 * topRightRadius, 0, width, 2 * topRightRadius), 0, -90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    private void drawBottomLeftCorner(Canvas canvas) {
        if (bottomLeftRadius > 0) {
            int height = getHeight();
            Path path = new Path();
            path.moveTo(0, height - bottomLeftRadius);
            path.lineTo(0, height);
            path.lineTo(bottomLeftRadius, height);
            path.arcTo(new RectF(0, height - 2 * bottomLeftRadius, 2 * bottomLeftRadius, height), 90, 90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    private void drawBottomRightCorner(Canvas canvas) {
        if (bottomRightRadius > 0) {
            int height = getHeight();
            int width = getWidth();
            Path path = new Path();
            path.moveTo(width - bottomRightRadius, height);
            path.lineTo(width, height);
            path.lineTo(width, height - bottomRightRadius);
            path.arcTo(new RectF(width - 2 * bottomRightRadius, height - 2 * bottomRightRadius, width, height), 0, 90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

}
