/*
 * Draws an animated gift combo count with bitmaps: the x bitmap comes first, then one bitmap per
 * decimal digit, all taken from the shared GiftComboBitmaps instance. startScrollTo uses a
 * ScrollerCompat's x coordinate as the counter and widens the view to fit the final total. onDraw
 * draws the scroller's current value and posts another redraw every 100 ms until the scroll
 * finishes, then draws the final value once.
 */
package tv.panda.hudong.xingxiu.liveroom.combo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.widget.ScrollerCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import java.util.List;

import tv.panda.hudong.library.utils.Utils;

public class ComboNumView extends AppCompatImageView {
    private List<Bitmap> bmps;
    private int digitY;
    private Paint paint;
    private int prefixY;
    private ScrollerCompat scroller;
    private Bitmap x;

    public ComboNumView(Context context) {
        this(context, null);
    }

    public ComboNumView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComboNumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // -1 marks both vertical offsets as not yet computed; drawNumber fills them in on the
        // first draw from the view height, and they are not recomputed if the height later
        // changes.
        this.prefixY = -1;
        this.digitY = -1;
        init();
    }

    private void init() {
        this.scroller = ScrollerCompat.create(getContext(), new DecelerateInterpolator());
        this.paint = new Paint();
        loadBitmaps();
    }

    private void loadBitmaps() {
        this.bmps = GiftComboBitmaps.getInstance().getNumbers(getContext());
        this.x = GiftComboBitmaps.getInstance().getNumberX(getContext());
    }

    /**
     * Returns -1 and starts nothing when newNum is 0 or either count is negative; otherwise it
     * returns the scroll duration in ms. startScrollCount is only checked for its sign.
     */
    public int startScrollTo(int currentNum, int newNum, int startScrollCount) {
        int duration = -1;
        if (!(newNum == 0 || currentNum < 0 || startScrollCount < 0)) {
            duration = 2000;
            ViewGroup.LayoutParams params = getLayoutParams();
            String totalText = String.valueOf(currentNum + newNum);
            // Allows 20 dp per character of the final total plus one slot for the x bitmap; for
            // example, 95 + 10 = 105 gives 3 + 1 = 4 slots, which is 80 dp.
            params.width = Utils.d2p(getContext(), 20.0f) * (totalText.length() + 1);
            setLayoutParams(params);
            // 25 ms per step, at most 2000 ms
            int animateTime;
            // A running scroll is restarted from the value on screen, so the count does not jump
            // back. For example, with 30 shown, currentNum 40 and newNum 5, the delta is 15, the
            // time is 375 ms, and the scroll ends at 45.
            if (this.scroller.computeScrollOffset()) {
                animateTime = ((currentNum - this.scroller.getCurrX()) + newNum) * 25;
                if (animateTime <= 2000) {
                    duration = animateTime;
                }
                this.scroller.startScroll(this.scroller.getCurrX(), 0, (currentNum - this.scroller.getCurrX()) + newNum, 0, duration);
            } else {
                // From idle the cost is 25 ms per step; newNum 100 gives 2500 ms, which is above
                // the cap, so duration stays 2000.
                animateTime = newNum * 25;
                if (animateTime <= 2000) {
                    duration = animateTime;
                }
                this.scroller.startScroll(currentNum, 0, newNum, 0, duration);
            }
            // Starts the onDraw loop that advances the scroller.
            postInvalidate();
        }
        return duration;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // computeScrollOffset advances the scroller, and a current value of 0 or less draws
        // nothing.
        if (this.scroller.computeScrollOffset()) {
            int currNum = this.scroller.getCurrX();
            if (currNum > 0) {
                canvas.save();
                drawNumber(canvas, currNum);
                canvas.restore();
            }
            // This delayed self-invalidation keeps the count stepping until the scroll ends.
            postInvalidateDelayed(100);
            return;
        }
        int finalNum = this.scroller.getFinalX();
        // Once finished, abortAnimation pins the scroller at its final value; no further redraw is
        // posted, so the final number stays static.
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
                    // Each character of the decimal string indexes bmps by its digit value, so the
                    // list must hold the bitmaps for 0 to 9 in that order.
                    Bitmap bmp = this.bmps.get(Integer.valueOf(numStr.substring(i, i + 1)).intValue());
                    if (this.digitY < 0) {
                        // The offset is computed from the first digit bitmap drawn, and every
                        // later digit is drawn at that same offset.
                        this.digitY = (getHeight() - bmp.getHeight()) / 2;
                    }
                    canvas.drawBitmap(bmp, currX, this.digitY, this.paint);
                    currX += bmp.getWidth();
                }
            }
        }
    }
}
