package cn.com.dalsano.zalrivik.norvarex.view.goods;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * The sales bar of a goods tag: a slanted (trapezoid) track, filled in the accent colour.
 */
public class TrapezoidProgress extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public TrapezoidProgress(Context context) {
        super(context);
        mPaint.setColor(Color.parseColor("#F06000"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // The left edge is upright, the right edge leans by the bar's height.
        mPath.reset();
        mPath.moveTo(0, 0);
        mPath.lineTo(width, 0);
        mPath.lineTo(Math.max(0, width - height), height);
        mPath.lineTo(0, height);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }
}
