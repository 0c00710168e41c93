/*
 * Scrolls a single message view once across the screen from right to left. addMarqueeView replaces
 * any current child with the message and records its natural width. startScroll then animates this
 * view's translationX from past the right screen edge to fully off the left edge, reporting start
 * and end to the ScrollListener.
 */
package tv.panda.live.panda.view.fleet.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class MarqueeView extends FrameLayout {
    public static final String TAG = MarqueeView.class.getSimpleName();
	/**
	 * Width of the default display in pixels, read once at construction.
	 */
	private int                    screenWidth;
    private int                    contentWidth  = 0;

	private ScrollListener scrollListener;

	public MarqueeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initScreenWidth();
	}

	public MarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScreenWidth();
	}

	public MarqueeView(Context context) {
		super(context);
		initScreenWidth();
	}

	public void setScrollListener(ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	private void initScreenWidth() {
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		Point size = new Point();
		wm.getDefaultDisplay().getSize(size);

		screenWidth = size.x;
	}

	/**
	 * 添加滚动消息
	 */

	public void addMarqueeView(View messageView) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(3, 0, 0, 0);
		messageView.setLayoutParams(layoutParams);

		int childCount = getChildCount();

		if(childCount > 0){
			removeAllViews();
		}


		addView(messageView);
		// measure the message at its natural size to get the scroll width
		messageView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		// contentWidth is reset and then set to the new message's width, so it covers only the
		// current message.
		setResetViewWidth();
		contentWidth += messageView.getMeasuredWidth();
	}

	/**
	 * 开始滚动
	 */
	public void startScroll() {

		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "translationX",
				new float[] { screenWidth + 200, -contentWidth});
		objectAnimator.setDuration(8000);
		objectAnimator.setRepeatCount(0);
		objectAnimator.setStartDelay(0);
		objectAnimator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				if (scrollListener != null) {
					scrollListener.onScrollStart();
				}
			}

			@Override
			public void onAnimationRepeat(Animator animation) {}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (scrollListener != null) {
					scrollListener.onScrollEnd();
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		objectAnimator.start();
	}

	public void setResetViewWidth() {
		contentWidth = 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Never handles touches, so they go back to the parent.
		return false;
	}

	public interface ScrollListener {

		void onScrollStart();

		void onScrollEnd();
	}

}
