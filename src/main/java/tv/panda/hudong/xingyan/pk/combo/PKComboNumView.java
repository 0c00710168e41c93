/*
 * Image view that draws an x symbol followed by digit bitmaps for a number, animating the count
 * upward. A ScrollerCompat's X position serves as the current number: scrollToNum starts or
 * extends the scroll, and onDraw reads the position, draws it and asks for the next frame every
 * 200 ms until the scroller finishes. Bitmaps come from NumberBitmapCache once, at construction.
 */
package tv.panda.hudong.xingyan.pk.combo;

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
import tv.panda.hudong.xingyan.liveroom.numbers.NumberBitmapCache;

public class PKComboNumView extends AppCompatImageView {

	/**
	 * Vertical offsets for the x and digit bitmaps, computed on first draw and then cached, so a
	 * later height change does not move them.
	 */
	private int xY = -1;
	private int numberY = -1;

	private ScrollerCompat scroller;
	private Paint paint;

	private List<Bitmap> numberBitmaps;
	private Bitmap xBitmap;

	public PKComboNumView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}


	public PKComboNumView(Context context) {
		this(context, null);
	}

	public PKComboNumView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init() {
		scroller = ScrollerCompat.create(getContext(), new DecelerateInterpolator());

		paint = new Paint();

		loadBitmaps();
	}

	private void loadBitmaps() {
		numberBitmaps = NumberBitmapCache.getInstance().loadNumberBitmaps(getContext());
		xBitmap = NumberBitmapCache.getInstance().loadXBitmap(getContext());
	}

    /**
     * 开始数字动画
     *
     * @param startNum
     * @param step
     * @param duration
     */
    public int scrollToNum(int startNum, int step, int duration) {
        // Zero step, negative start or negative duration returns -1 without changing the view.
        if(step == 0 || startNum < 0 || duration < 0) {
            return -1;
        }
        // 每次爬升的时间
        int scrollTime = 25 * step;
        // 25 ms per step, capped at 2000 ms; e.g. step 3 gives 75 ms, and step 100 gives 2500,
        // capped to 2000.
        if (scrollTime > 2 * 1000) {
            scrollTime = 2 * 1000;
        }

        // 根据数字位数设置宽度，保证控件可以正常显示
        int width = (String.valueOf(startNum + step).length() + 1)  * Utils.d2p(getContext(), 20.0F);
        // Needs layout params already assigned by a parent; the width is one 20 dp slot for the x
        // plus one per digit of the final number, e.g. 7 + 3 = 10 gives 3 slots.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        setLayoutParams(params);

        // While a scroll is running, it continues from the shown value to the new target at 40 ms
        // per step; e.g. showing 8 with target 7 + 5 = 12 scrolls 4 over 160 ms.
        if (scroller.computeScrollOffset()) {
            int currNum = scroller.getCurrX();
            int scrollNum = startNum - currNum + step;
            scrollTime = 40 * scrollNum;
            if (scrollTime > 2 * 1000) {
                scrollTime = 2 * 1000;
            }
            scroller.startScroll(currNum, 0, scrollNum, 0, scrollTime);
        } else {
            scroller.startScroll(startNum, 0, step, 0, scrollTime);
            // Starts the redraw loop in onDraw.
            postInvalidate();
        }
        return scrollTime;
    }

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (scroller.computeScrollOffset()) {
			int currNum = scroller.getCurrX();
			if (currNum > 0) {
				canvas.save();
				drawNumber(canvas, currNum);
				canvas.restore();
			}
			Log.e("ComboNumView", "postInvalidateDelayed currNum: " + currNum);
			// Frames come at most every 200 ms, so a shorter scroll jumps to its final value on
			// the next frame.
			postInvalidateDelayed(200);
		} else {
			// Once finished, the final value stays drawn on every later draw; zero or negative
			// values draw nothing.
			int finalX = scroller.getFinalX();
			scroller.abortAnimation();
			if (finalX > 0) {
				canvas.save();
				drawNumber(canvas, finalX);
				canvas.restore();
			}
		}
	}

	private void drawNumber(Canvas canvas, int currNum) {
		if (numberBitmaps == null || xBitmap == null || numberBitmaps.size() <= 0) {
			return;
		}
		String numberStr = String.valueOf(currNum);
		int length = numberStr.length();
		if (length == 0) {
			return;
		}
		if (xY < 0) {
			xY = (getHeight() - xBitmap.getHeight()) / 2;
		}
		int currX = 0;
		canvas.drawBitmap(xBitmap, currX, xY, paint);
		currX += xBitmap.getWidth();

		for (int i = 0; i < length; i++) {
			// Each digit indexes numberBitmaps by its value; e.g. 12 draws x, then bitmap 1, then
			// bitmap 2, left to right from x = 0.
			int position = Integer.valueOf(numberStr.substring(i, i + 1));
			Bitmap numberBitmap = numberBitmaps.get(position);
			if (numberY < 0) {
				numberY = (getHeight() - numberBitmap.getHeight()) / 2;
			}
			canvas.drawBitmap(numberBitmap, currX, numberY, paint);
			currX += numberBitmap.getWidth();
		}
	}
}
