/*
 * Draws a combo count as a head bitmap followed by one bitmap per decimal digit, and animates the
 * count upward rather than jumping to it. startComboScroll loads the start and end values into a
 * ScrollerCompat. onDraw polls the scroller, draws its current value and schedules another redraw
 * until the scroll ends. After the scroll ends, onDraw keeps drawing the final value. The digit
 * and head bitmaps come from NumberBitmapCache when the view is constructed.
 */
package tv.panda.hudong.xingyan.liveroom.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.widget.ScrollerCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.List;

import tv.panda.hudong.library.logger.HDLogger;
import tv.panda.hudong.xingyan.liveroom.numbers.NumberBitmapCache;

public class ComboNumView extends AppCompatImageView {

    /**
     * The scroller's X coordinate is the displayed count itself, not a pixel offset;
     * startComboScroll sets it and onDraw reads it.
     */
    private ScrollerCompat scroller;
    private Paint paint;
    private List<Bitmap> numberBitmaps;
    private Bitmap headBitmap;

    /**
     * Vertical offsets that centre the head and digit bitmaps. They are computed once from the
     * view height on the first draw and kept afterwards; -1 means not yet computed.
     */
    private int headTop = -1;
    private int digitTop = -1;

    public ComboNumView(Context context) {
        this(context, null);
    }

    public ComboNumView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComboNumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initComponents();
    }

    private void initComponents() {
        scroller = ScrollerCompat.create(getContext(), new DecelerateInterpolator());
        paint = new Paint();
        loadBitmaps();
    }

    private void loadBitmaps() {
        numberBitmaps = NumberBitmapCache.getInstance().loadNumberBitmaps(getContext());
        headBitmap = NumberBitmapCache.getInstance().loadXBitmap(getContext());
    }

    /**
     * Returns the animation length in milliseconds. It returns -1 without starting anything when
     * newNum is 0 or when oldNum or serialNo is negative; serialNo is only checked, not used
     * further.
     */
    public int startComboScroll(int oldNum, int newNum, int serialNo) {
        if (newNum == 0 || oldNum < 0 || serialNo < 0) {
            return -1;
        }

        setVisibility(View.VISIBLE);

        // Each added step costs 40 ms, capped at 3000 ms: newNum 10 gives 400 ms, and newNum 200
        // gives 3000.
        int duration = newNum * 40 <= 3000 ? newNum * 40 : 3000;
        // While a scroll is still running, it continues from the current value instead of jumping
        // back. The end stays oldNum + newNum. With current 5, oldNum 8 and newNum 3, it scrolls
        // by 6 to 11 over 6 * 40 = 240 ms.
        if (scroller.computeScrollOffset()) {
            int from = scroller.getCurrX();
            int to = oldNum;

            int cost = (to - from + newNum) * 40;
            duration = cost <= 3000 ? cost : 3000;

            scroller.startScroll(from, 0, to - from + newNum, 0, duration);
        } else {
            // With an idle scroller, the count runs from oldNum up to oldNum + newNum.
            scroller.startScroll(oldNum, 0, newNum, 0, duration);
        }

        postInvalidate();

        return duration;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // While the scroller runs, draw its current value and redraw 100 ms later, so the count
        // steps at most ten times a second.
        if (scroller.computeScrollOffset()) {
            HDLogger.t("ComboNumView").e("onDraw computeScrollOffset true");
            int number = scroller.getCurrX();
            if (number > 0) {
                canvas.save();
                drawNumber(canvas, number);
                canvas.restore();
            }

            postInvalidateDelayed(100);
        } else {
            HDLogger.t("ComboNumView").e("onDraw computeScrollOffset false");
            // Once finished, the final value stays drawn on every later redraw; abortAnimation
            // leaves the scroller marked as finished.
            int number = scroller.getFinalX();
            scroller.abortAnimation();
            if (number > 0) {
                canvas.save();
                drawNumber(canvas, number);
                canvas.restore();
            }
        }
    }

    /**
     * Draws the head bitmap at the left edge, then each digit to its right, each placed after the
     * previous bitmap's width. For 25: the head is at x 0, digit 2 at the head's width, and digit
     * 5 after that.
     */
    private void drawNumber(Canvas canvas, int number) {
        if (numberBitmaps == null || headBitmap == null) {
            return;
        }

        if (numberBitmaps.size() <= 0) {
            return;
        }

        String numStr = String.valueOf(number);

        int len = numStr.length();

        if (len == 0) {
            return;
        }

        if (headTop < 0) {
            headTop = (getHeight() - headBitmap.getHeight()) / 2;
        }

        canvas.drawBitmap(headBitmap, 0, headTop, paint);

        int left = headBitmap.getWidth();

        for (int i = 0; i < len; i++) {
            // The digit's value 0–9 is the index into numberBitmaps, so the list must hold a
            // bitmap for every digit that appears.
            int index = Integer.valueOf(numStr.substring(i, i + 1));

            Bitmap bitmap = numberBitmaps.get(index);

            // Only the first digit drawn sets digitTop, so every digit shares that vertical
            // offset.
            if (digitTop < 0) {
                digitTop = (getHeight() - bitmap.getHeight()) / 2;
            }

            canvas.drawBitmap(bitmap, left, digitTop, paint);

            left += bitmap.getWidth();
        }
    }
}
