/*
 * Draws a combo counter as a sign bitmap followed by digit bitmaps. The current count is taken
 * from a ScrollerCompat's X position, so the scroller's decelerating motion becomes the counting
 * animation. startCombo sets the scroll range and duration, and onDraw reads the scroller and
 * redraws every 200 ms until it finishes, then keeps drawing the final value.
 */
package tv.panda.xingyan.xingyan_glue.view;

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

import tv.panda.xingyan.lib.logger.XYLogger;
import tv.panda.xingyan.xingyan_glue.preference.ComboImageHelper;

/**
 * 连击数进图动画
 * 
 */
public class ComboNumView extends AppCompatImageView {

	/**
	 * 用来执行数字累加动画的滚动对象
	 */
	private ScrollerCompat scroller;

	/**
	 * 数字图片
	 */
	private List<Bitmap> digitBitmaps;

	/**
	 * 连击符号图片
	 */
	private Bitmap signBitmap;

	/**
	 * 使用的画笔
	 */
	private Paint paint;

	/**
	 * 纵坐标偏移
	 */
	private int baseY = -1;

	/**
	 * 数字纵坐标偏移
	 */
	private int digitY = -1;

	public ComboNumView(Context context) {
		this(context, null);
	}

	public ComboNumView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ComboNumView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initScroller();
	}

	private void initScroller() {
		// 使用一个差值器来创建一个scroller对象
		scroller = ScrollerCompat.create(getContext(), new DecelerateInterpolator());

		paint = new Paint();

		loadImages();
	}

	private void loadImages() {
		digitBitmaps = ComboImageHelper.getInstance().getDigitBitmaps(getContext());
		signBitmap = ComboImageHelper.getInstance().getSignBitmap(getContext());
	}

	/**
	 * 开始一轮连击
	 * 
	 * @param startNum
	 *            起始数字
	 * @param comboNum
	 *            连击增量
	 * @param speed
	 *            须不小于0
	 * @return 动画执行时间，参数无效时返回-1
	 */
	public int startCombo(int startNum, int comboNum, int speed) {
		int duration = 3000;
		// A comboNum of 0, a negative startNum or a negative speed returns -1 and draws nothing;
		// speed is checked but is not otherwise used.
		if (comboNum != 0 && startNum >= 0 && speed >= 0) {
			setVisibility(View.VISIBLE);
			// If a run is still in progress, the new one starts from the shown value and targets
			// startNum + comboNum. Example: shown 12, startNum 10, comboNum 5 gives a distance of
			// 3 and a duration of 120 ms.
			if (scroller.computeScrollOffset()) {
		        int curr = scroller.getCurrX();
				// 每个数字动画消耗40毫秒
				duration = (startNum - curr + comboNum) * 40;
				if (duration > 3000) {
					duration = 3000;
				}
				
				scroller.startScroll(curr, 0, startNum - curr + comboNum, 0, duration);
			} else {
				// 每个数字动画消耗40毫秒
				duration = comboNum * 40;
				if (duration > 3000) {
					duration = 3000;
				}
				scroller.startScroll(startNum, 0, comboNum, 0, duration);
			}
			postInvalidate();
		} else {
			duration = -1;
		}
		return duration;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// scroller未结束时继续计算moveX
		if (scroller.computeScrollOffset()) {
			XYLogger.t("ComboNumView").e("onDraw computeScrollOffset true");
			int remain = scroller.getCurrX();
			if (remain > 0) {
				canvas.save();
				drawNumber(canvas, remain);

				canvas.restore();
			}
			// Redraws every 200 ms rather than every frame, so the shown number advances in jumps.
			postInvalidateDelayed(200);
		} else {
			XYLogger.t("ComboNumView").e("onDraw computeScrollOffset false");
			// Once finished, the final X stays the drawn value on later draws; zero or negative
			// values draw nothing.
			int moveX = scroller.getFinalX();
			scroller.abortAnimation();
			if (moveX > 0) {
				canvas.save();

				drawNumber(canvas, moveX);

				canvas.restore();
			}
		}
	}

	/**
	 * 在画布上绘制数字
	 * 
	 * @param canvas
	 *            画布
	 * @param moveX
	 *            要绘制的数字
	 */
	private void drawNumber(Canvas canvas, int moveX) {
		if (digitBitmaps != null && signBitmap != null && digitBitmaps.size() > 0) {
			String str = String.valueOf(moveX);
			int len = str.length();

			if (len != 0) {
				int width = 0;

				// Both vertical offsets are computed once from the height at the first draw and
				// then cached.
				if (baseY < 0) {
					baseY = (getHeight() - signBitmap.getHeight()) / 2;
				}

				canvas.drawBitmap(signBitmap, 0, baseY, paint);

				width = width + signBitmap.getWidth();

				for (int i = 0; i < len; i++) {
					// Each decimal digit n selects digitBitmaps.get(n), so the list needs an entry
					// at every index from 0 to 9 for all numbers to draw.
					int n = Integer.valueOf(str.substring(i, i + 1));

					Bitmap bmp = digitBitmaps.get(n);

					if (digitY < 0) {
						digitY = (getHeight() - bmp.getHeight()) / 2;
					}

					// Digits are laid out left to right after the sign, with each x offset being
					// the sum of the widths drawn before it.
					canvas.drawBitmap(bmp, width, digitY, paint);

					width = width + bmp.getWidth();
				}

			}
		}
	}

}
