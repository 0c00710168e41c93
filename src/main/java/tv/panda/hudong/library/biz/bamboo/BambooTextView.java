/*
 * Shows a countdown as mm:ss and paints a rounded two-colour bar behind the text that fills as
 * time passes. startProgress drives a linear ScrollerCompat whose x runs in milliseconds from the
 * time already elapsed up to the full window, advancing one unit per millisecond. computeScroll
 * turns the remaining distance into text and keeps requesting redraws, while onDraw splits the bar
 * at the elapsed fraction of the width. stopProgress aborts the scroller, which stops both.
 */
package tv.panda.hudong.library.biz.bamboo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.widget.ScrollerCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

/**
 * 小于倒计时时间才继续执行动画
 */
public class BambooTextView extends AppCompatTextView {

    private ScrollerCompat mScroller;
    private Paint mPaint1;
    private Paint mPaint2;
    private RectF rectf;
    private int radiusX;
    private int radiusY;

    public BambooTextView(Context context) {
        this(context, null);
    }

    public BambooTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BambooTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mScroller = ScrollerCompat.create(getContext(), new LinearInterpolator());

        mPaint1 = new Paint();
        mPaint1.setColor(Color.parseColor("#84D363"));
        mPaint1.setStyle(Paint.Style.FILL);
        mPaint1.setAntiAlias(true);

        mPaint2 = new Paint();
        mPaint2.setColor(Color.parseColor("#EBEBEB"));
        mPaint2.setStyle(Paint.Style.FILL);
        mPaint2.setAntiAlias(true);
    }

    public void startProgress(int countdownMinute, long joinTime) {
        long currentTimeStamp = System.currentTimeMillis();
        // Milliseconds since joinTime, narrowed to int. Example: a 5 minute window joined 2
        // minutes ago gives startProgress 120000 and endProgress 180000.
        int startProgress = (int) (currentTimeStamp - joinTime);
        int endProgress = countdownMinute * 60 * 1000 - startProgress;
        // If the window has already run out, no animation starts and the text is left unchanged.
        if (endProgress > 0) {
            // Distance and duration are both endProgress, so x moves one unit per millisecond and
            // the final x equals the whole window (300000 in the example).
            mScroller.startScroll(startProgress, 0, endProgress, 0, endProgress);
            postInvalidate();
        }
    }

    public void stopProgress() {
        mScroller.abortAnimation();
    }

    @Override public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int currx = mScroller.getCurrX();
            int endx = mScroller.getFinalX();
            // Example: final 300000 and current 175000 leave 125000 ms, which gives minute 2 and
            // second 5 and is shown as "02:05".
            int progress = endx - currx;//剩余时间
            int second = progress / 1000 % 60;
            int minute = progress / 1000 / 60;

            String minuteTxt = minute < 10 ? "0" + minute : String.valueOf(minute);
            String secondTxt = second < 10 ? "0" + second : String.valueOf(second);
            String preTxt = minuteTxt + ":" + secondTxt;
            this.setText(preTxt);

            // Redraws are requested until x reaches its final value, which keeps computeScroll
            // being called each frame.
            if (endx != currx) {
                postInvalidate();
            }
        }
        super.computeScroll();
    }

    @Override protected void onDraw(Canvas canvas) {
        if (mScroller.computeScrollOffset()) {
            // The rectangle and the radii are computed once from the size at the first animated
            // draw and are reused afterwards.
            if (rectf == null) {
                rectf = new RectF(0, 0, getWidth(), getHeight());
            }
            if (radiusX == 0) {
                radiusX = getHeight() / 2;
            }
            if (radiusY == 0) {
                radiusY = radiusX;
            }
            int currx = mScroller.getCurrX();
            int endx = mScroller.getFinalX();
            // Elapsed share of the width. Example: width 200 with currx 150000 of 300000 gives
            // 100.
            int progress1 = currx * getWidth() / endx;

            // The same rounded rectangle is drawn twice under two clips: green left of the split
            // and grey right of it.
            canvas.save();
            canvas.clipRect(0, 0, progress1, getHeight());
            canvas.drawRoundRect(rectf, radiusX, radiusY, mPaint1);
            canvas.restore();
            canvas.save();
            canvas.clipRect(progress1, 0, getWidth(), getHeight());
            canvas.drawRoundRect(rectf, radiusX, radiusY, mPaint2);
            canvas.restore();
        }
        // Called last, so the countdown text is drawn on top of the bar.
        super.onDraw(canvas);
    }
}
