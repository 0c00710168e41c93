package cn.com.dalsano.zalrivik.norvarex.view.votes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * A chevron that points up (0), down (1), left (2) or right (3), drawn in its line colour.
 */
public class ArrowView extends View {

    private final int direction;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ArrowView(Context context, int direction) {
        super(context);
        this.direction = direction;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(context.getResources().getDisplayMetrics().density * 2);
        paint.setColor(0xFFFFFFFF);
    }

    public void setLineColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft() + w / 4;
        float right = getPaddingLeft() + w * 3 / 4;
        float top = getPaddingTop() + h / 4;
        float bottom = getPaddingTop() + h * 3 / 4;
        float cx = getPaddingLeft() + w / 2;
        float cy = getPaddingTop() + h / 2;
        switch (direction) {
            case 0:
                canvas.drawLine(left, bottom, cx, top, paint);
                canvas.drawLine(cx, top, right, bottom, paint);
                break;
            case 1:
                canvas.drawLine(left, top, cx, bottom, paint);
                canvas.drawLine(cx, bottom, right, top, paint);
                break;
            case 2:
                canvas.drawLine(right, top, left, cy, paint);
                canvas.drawLine(left, cy, right, bottom, paint);
                break;
            default:
                canvas.drawLine(left, top, right, cy, paint);
                canvas.drawLine(right, cy, left, bottom, paint);
                break;
        }
    }
}
