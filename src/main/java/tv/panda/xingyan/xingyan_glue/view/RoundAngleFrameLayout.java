/*
 * Rounds the corners of whatever this FrameLayout draws. Children are drawn into an offscreen
 * layer, then the area of each corner outside its arc is painted with a DST_OUT paint, which
 * clears those pixels before the layer is put back. Radii come from XML: rafRadius sets all four
 * and each corner attribute overrides it; without attributes, or with a radius of 0, that corner
 * stays square.
 */
package tv.panda.xingyan.xingyan_glue.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import tv.panda.xingyan.xingyan_glue.XyResources;

public class RoundAngleFrameLayout extends FrameLayout {

    /**
     * DST_OUT keeps the destination only where this paint is transparent, so the opaque white fill
     * erases the children's pixels under each corner shape; the white itself never shows.
     */
    private Paint cornerPaint;
    private Paint layerPaint;

    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;

    public RoundAngleFrameLayout(Context context) {
        this(context, null);
    }

    public RoundAngleFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundAngleFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, XyResources.Styleable.RoundAngleFrameLayout);
            // 获取设置的圆角大小
            float radius = typedArray.getDimension(XyResources.Styleable.RoundAngleFrameLayout_rafRadius, 0);
            // 获取每个角的圆角大小
            topLeftRadius = typedArray.getDimension(XyResources.Styleable.RoundAngleFrameLayout_rafTopLeftRadius, radius);
            topRightRadius = typedArray.getDimension(XyResources.Styleable.RoundAngleFrameLayout_rafTopRightRadius, radius);
            bottomLeftRadius = typedArray.getDimension(XyResources.Styleable.RoundAngleFrameLayout_rafBottomLeftRadius, radius);
            bottomRightRadius = typedArray.getDimension(XyResources.Styleable.RoundAngleFrameLayout_rafBottomRightRadius, radius);
            typedArray.recycle();//回收
        }
        // 圆角笔画
        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        cornerPaint.setStyle(Paint.Style.FILL);
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // 圆角图层笔画
        layerPaint = new Paint();
        layerPaint.setXfermode(null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The layer is needed so the DST_OUT corners erase only this view's content; drawn
        // straight onto the canvas they would also clear what lies beneath. restore() composites
        // the layer back.
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), layerPaint, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);// 绘制被剪裁的内容
        drawTopLeftCorner(canvas);// 绘制左上角
        drawTopRightCorner(canvas);// 绘制右上角
        drawBottomLeftCorner(canvas);// 绘制左下角
        drawBottomRightCorner(canvas);// 绘制右下角
        canvas.restore();// 恢复画布
    }

    /**
     * Fills the piece between the square corner and the quarter circle of radius r centred at (r,
     * r): from (0, r) up to the corner, across to (r, 0), then an arc from -90° sweeping -90° back
     * down to (0, r).
     */
    private void drawTopLeftCorner(Canvas canvas) {
        if (topLeftRadius > 0) {
            Path path = new Path();
            path.moveTo(0, topLeftRadius);// 移动
            path.lineTo(0, 0);// 线
            path.lineTo(topLeftRadius, 0);// 线
            path.arcTo(new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2), -90, -90);// 弧
            path.close();// 最后闭合一下
            canvas.drawPath(path, cornerPaint);
        }
    }

    /**
     * Same shape mirrored to the right edge: the arc's box ends at getWidth(), starts at 0° on the
     * right edge and sweeps -90° up to the top edge where the path began.
     */
    private void drawTopRightCorner(Canvas canvas) {
        if (topRightRadius > 0) {
            int width = getWidth();
            Path path = new Path();
            path.moveTo(width - topRightRadius, 0);
            path.lineTo(width, 0);
            path.lineTo(width, topRightRadius);
            path.arcTo(new RectF(width - topRightRadius * 2, 0, width, topRightRadius * 2), 0, -90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    /**
     * Mirror of the top left corner about the bottom edge, using getHeight(); the arc runs from
     * 90° to 180°, ending on the left edge.
     */
    private void drawBottomLeftCorner(Canvas canvas) {
        if (bottomLeftRadius > 0) {
            int height = getHeight();
            Path path = new Path();
            path.moveTo(0, height - bottomLeftRadius);
            path.lineTo(0, height);
            path.lineTo(bottomLeftRadius, height);
            path.arcTo(new RectF(0, height - bottomLeftRadius * 2, bottomLeftRadius * 2, height), 90, 90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    /**
     * Uses both width and height; the arc runs from 0° on the right edge to 90° on the bottom
     * edge, closing where the path began.
     */
    private void drawBottomRightCorner(Canvas canvas) {
        if (bottomRightRadius > 0) {
            int width = getWidth();
            int height = getHeight();
            Path path = new Path();
            // 移动
            path.moveTo(width - bottomRightRadius, height);
            // 线
            path.lineTo(width, height);
            path.lineTo(width, height - bottomRightRadius);
            // 弧
            path.arcTo(new RectF(width - bottomRightRadius * 2, height - bottomRightRadius * 2, width, height), 0, 90);
            // 最后闭合一下
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

}
