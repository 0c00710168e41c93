/*
 * Draws an animated PK combo count from bitmaps: the x bitmap, then one bitmap per digit.
 * setComboType switches between the main and vice sets from ComboBitmaps, and the main set is
 * loaded at construction. startScrollTo drives a ScrollerCompat whose x value is the count and
 * widens the view to fit the final total. onDraw draws the current value and posts another redraw
 * every 200 ms until the scroll finishes, then draws the final value.
 */
package tv.panda.hudong.xingxiu.liveroom.combo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.widget.ScrollerCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import java.util.List;

import tv.panda.hudong.library.utils.Utils;

public class PKComboNumView extends AppCompatImageView {
    private List<Bitmap> bmps;
    private int digitY;
    private Paint paint;
    private int prefixY;
    private ScrollerCompat scroller;
    private Bitmap x;

    /**
     * Picks which bitmap set setComboType loads.
     */
    enum ComboType {
        MainCombo,
        ViceCombo,
    }

    public PKComboNumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // -1 means not yet computed; both offsets are fixed on the first draw and are not
        // recomputed when setComboType swaps bitmaps.
        this.prefixY = -1;
        this.digitY = -1;
        init();
    }

    public PKComboNumView(Context context) {
        this(context, null);
    }

    public PKComboNumView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        this.scroller = ScrollerCompat.create(getContext(), new DecelerateInterpolator());
        this.paint = new Paint();
        loadMainBitmaps();
    }

    private void loadMainBitmaps() {
        this.bmps = ComboBitmaps.getInstance().getMainNumbers(getContext());
        this.x = ComboBitmaps.getInstance().getMainNumberX(getContext());
    }

    private void loadViceBitmaps() {
        this.bmps = ComboBitmaps.getInstance().getViceNumbers(getContext());
        this.x = ComboBitmaps.getInstance().getViceNumberX(getContext());
    }

    /**
     * Only swaps the bitmap references and requests no redraw, so the new set appears on the next
     * draw.
     */
    public void setComboType(ComboType type) {
        switch (type) {
            case MainCombo:
                loadMainBitmaps();
                return;
            case ViceCombo:
                loadViceBitmaps();
                return;
            default:
                return;
        }
    }

    /**
     * Returns -1 without animating when newNum is 0 or either count is negative; otherwise it
     * returns the duration in ms.
     */
    public int startScrollTo(int currentNum, int newNum, int startScrollCount) {
        int duration = -1;
        if (!(newNum == 0 || currentNum < 0 || startScrollCount < 0)) {
            duration = 2000;
            ViewGroup.LayoutParams params = getLayoutParams();
            String totalText = String.valueOf(currentNum + newNum);
            // For example, a total of 9 is one character, so it takes two 20 dp slots, which is 40
            // dp.
            params.width = Utils.d2p(getContext(), 20.0f) * (totalText.length() + 1);
            setLayoutParams(params);
            // duration grows with the steps left, at most 2000 ms
            int animateTime;
            // A running scroll restarts from the value on screen at 40 ms per step. With 10 shown,
            // currentNum 20 and newNum 30, that is 40 steps and 1600 ms, ending at 50.
            if (this.scroller.computeScrollOffset()) {
                animateTime = ((currentNum - this.scroller.getCurrX()) + newNum) * 40;
                if (animateTime <= 2000) {
                    duration = animateTime;
                }
                this.scroller.startScroll(this.scroller.getCurrX(), 0, (currentNum - this.scroller.getCurrX()) + newNum, 0, duration);
            } else {
                // From idle the cost is 25 ms per step, so newNum 60 gives 1500 ms; 81 or more
                // steps exceed 2000 ms and get the 2000 ms cap.
                animateTime = newNum * 25;
                if (animateTime <= 2000) {
                    duration = animateTime;
                }
                this.scroller.startScroll(currentNum, 0, newNum, 0, duration);
                // Invalidation is posted only in this branch; a running scroll relies on the
                // delayed redraw that onDraw has already queued.
                postInvalidate();
            }
        }
        return duration;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.scroller.computeScrollOffset()) {
            int currNum = this.scroller.getCurrX();
            if (currNum > 0) {
                canvas.save();
                drawNumber(canvas, currNum);
                canvas.restore();
            }
            // Logs at error level on every frame while scrolling.
            Log.e("ComboNumView", "postInvalidateDelayed currNum: " + currNum);
            // Frames are 200 ms apart, so the count advances in visible steps.
            postInvalidateDelayed(200);
            return;
        }
        int finalNum = this.scroller.getFinalX();
        // Pins the scroller at its final value; no redraw follows, so the final number stays
        // static.
        this.scroller.abortAnimation();
        if (finalNum > 0) {
            canvas.save();
            drawNumber(canvas, finalNum);
            canvas.restore();
        }
    }

    private void drawNumber(Canvas canvas, int currNum) {
        if (this.bmps != null && this.x != null && this.bmps.size() > 0) {
            String numStr = String.valueOf(currNum);
            int numCount = numStr.length();
            if (numCount != 0) {
                int currX = 0;
                if (this.prefixY < 0) {
                    this.prefixY = (getHeight() - this.x.getHeight()) / 2;
                }
                canvas.drawBitmap(this.x, 0, this.prefixY, this.paint);
                currX = 0 + this.x.getWidth();
                for (int i = 0; i < numCount; i++) {
                    // Each character is used as an index into bmps, so the active set must order
                    // its digit bitmaps from 0 to 9.
                    Bitmap bmp = this.bmps.get(Integer.valueOf(numStr.substring(i, i + 1)).intValue());
                    if (this.digitY < 0) {
                        this.digitY = (getHeight() - bmp.getHeight()) / 2;
                    }
                    canvas.drawBitmap(bmp, currX, this.digitY, this.paint);
                    currX += bmp.getWidth();
                }
            }
        }
    }
}
