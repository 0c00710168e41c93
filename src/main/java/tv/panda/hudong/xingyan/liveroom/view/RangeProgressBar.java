/*
 * Draws a horizontal bar split into a blue left segment and a red right segment, with the boundary
 * at blue / (red + blue) of the width. Each segment is kept at least 20dp wide. Both values start
 * at 1, so the bar is split evenly until setValues replaces them. The segment rectangles and color
 * strings are exposed so PKProgressBar can locate each side on screen.
 */
package tv.panda.hudong.xingyan.liveroom.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import tv.panda.hudong.library.utils.Utils;

public class RangeProgressBar extends View {

    private Paint bluePaint;
    private Paint redPaint;
    /**
     * Starting both values at 1 keeps total non-zero and gives an even split before the first
     * setValues.
     */
    private float redValue = 1;
    private float blueValue = 1;
    /**
     * These are recomputed on every onDraw. The getters return the bounds from the last draw, and
     * all four sides are 0 before the first draw.
     */
    private Rect blueRect;
    private Rect redRect;
    private float total;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RangeProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints();
    }

    public RangeProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public RangeProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeProgressBar(Context context) {
        this(context, null);
    }


    private void initPaints() {
        bluePaint = new Paint();
        bluePaint.setColor(Color.parseColor("#1091FE"));
        bluePaint.setStyle(Paint.Style.FILL);
        blueRect = new Rect();

        redPaint = new Paint();
        redPaint.setColor(Color.parseColor("#E43750"));
        redPaint.setStyle(Paint.Style.FILL);
        redRect = new Rect();
        redValue = 1;
        blueValue = 1;
        total = redValue + blueValue;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int partition;
        // When both values are 0, total is 0 and the ratio would be 0/0, so the bar is split in
        // half instead.
        if (blueValue == 0 && redValue == 0) {
            partition = width / 2;
        } else {
            // For example, a width of 400 with blue 30 and red 90 gives 400 × 30/120 = 100.
            partition = (int) (width * (blueValue / total));
        }
        int minDiff = Utils.d2p(getContext(), 20);
        int height = getHeight();
        // Each segment is clamped to at least minDiff. With minDiff 40 and a width of 400, a
        // partition of 10 becomes blue 0–40 and red 40–400, and a partition of 390 becomes blue
        // 0–360 and red 360–400.
        if (partition < minDiff) {
            blueRect.set(0, 0, minDiff, height);
            redRect.set(minDiff, 0, width, height);
        } else if (width - partition < minDiff) {
            blueRect.set(0, 0, width - minDiff, height);
            redRect.set(width - minDiff, 0, width, height);
        } else {
            blueRect.set(0, 0, partition, height);
            redRect.set(partition, 0, width, height);
        }
        canvas.drawRect(blueRect, bluePaint);
        canvas.drawRect(redRect, redPaint);
    }

    /**
     * postInvalidate can be called off the UI thread. The rectangle getters only reflect the new
     * split after the next onDraw runs.
     */
    public void setValues(float redValue, float blueValue) {
        this.redValue = redValue;
        this.blueValue = blueValue;
        total =  redValue + blueValue;
        postInvalidate();
    }

    public int getRedTop() {
        return redRect.top;
    }

    public int getRedLeft() {
        return redRect.left;
    }

    public int getRedBottom() {
        return redRect.bottom;
    }

    public int getRedRight() {
        return redRect.right;
    }

    public int getBlueTop() {
        return blueRect.top;
    }

    public int getBlueLeft() {
        return blueRect.left;
    }

    public int getBlueBottom() {
        return blueRect.bottom;
    }

    public int getBlueRight() {
        return blueRect.right;
    }

    /**
     * These return the same literals used for the paints, so callers can compare colors by string.
     */
    public String getBlueColor() {
        return "#1091FE";
    }

    public String getRedColor() {
        return "#E43750";
    }
}
