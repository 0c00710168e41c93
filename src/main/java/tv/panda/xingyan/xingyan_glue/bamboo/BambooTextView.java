/*
 * Shows a countdown as mm:ss text over a two-part rounded progress bar. A ScrollerCompat with a
 * linear interpolator serves only as a timer: its x value is elapsed milliseconds and its final x
 * is the total duration. startProgress starts that timer, computeScroll turns the remaining time
 * into text and keeps asking for redraws, and onDraw splits the bar at the elapsed fraction.
 * stopProgress aborts the timer, after which neither the text nor the bar is updated.
 */
package tv.panda.xingyan.xingyan_glue.bamboo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.widget.ScrollerCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

public class BambooTextView extends AppCompatTextView {

    private ScrollerCompat mScroller;
    private RectF rectf;
    private int rx, ry;
    private Paint mPaint1, mPaint2;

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

    public void startProgress(int minuts, long startTime) {
        int elapsedTime = (int) (System.currentTimeMillis() - startTime);
        // With minuts = 5 and a start 60000 ms ago, remainTime is 300000 - 60000 = 240000.
        int remainTime = minuts * 60 * 1000 - elapsedTime;
        // If the time is already used up, no timer starts and the text stays as it was.
        if (remainTime > 0) {
            // The scroll runs from x = elapsed to x = total over exactly the remaining
            // milliseconds, so currX follows real elapsed time.
            mScroller.startScroll(elapsedTime, 0, remainTime, 0,
                    remainTime);
            postInvalidate();
        }
    }

    public void stopProgress() {
        mScroller.abortAnimation();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int time = mScroller.getCurrX();
            int b = mScroller.getFinalX();
            // With 125000 ms left, minuts is 2 and seconds is 5, giving "02:05". Below one second
            // this gives "00:00".
            int remain = (b - time);
            String remainTime;
            int seconds = (remain / 1000) % 60;
            int minuts = (remain / 1000) / 60;
            if (minuts < 10) {
                remainTime = "0" + minuts;
            } else {
                remainTime = "" + minuts;
            }
            remainTime += ":";
            if (seconds < 10) {
                remainTime = remainTime + "0" + seconds;
            } else {
                remainTime = remainTime + seconds;
            }
            setText(remainTime);
            // Redraws are requested until the timer reaches its final value.
            if (b != time) {
                postInvalidate();
            }
        }
        super.computeScroll();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mScroller.computeScrollOffset()) {
            // The rectangle and the corner radii are taken from the first frame drawn while the
            // timer runs. A radius of half the height gives rounded ends.
            if (rectf == null) {
                rectf = new RectF(0, 0, getWidth(), getHeight());
            }
            if (rx == 0) {
                rx = getHeight() / 2;
            }
            if (ry == 0) {
                ry = rx;
            }

            int time = mScroller.getCurrX();
            int b = mScroller.getFinalX();
            // With 60000 ms elapsed of 300000 and a width of 200, w = 40.
            int w = time * getWidth() / b;
            canvas.save();
            // Each clip limits one paint to its side of w, so the two halves share a single
            // rounded outline.
            canvas.clipRect(0, 0, w, getHeight());
            canvas.drawRoundRect(rectf, rx, ry, mPaint1);
            canvas.restore();

            canvas.save();
            canvas.clipRect(w, 0, getWidth(), getHeight());
            canvas.drawRoundRect(rectf, rx, ry, mPaint2);
            canvas.restore();
        }
        // Called last, so the text is drawn on top of the bar.
        super.onDraw(canvas);
    }
}
