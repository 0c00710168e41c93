/*
 * A ViewPager the user cannot swipe: it neither consumes nor intercepts touches and reports it
 * cannot scroll horizontally, so pages change only through setCurrentItem calls.
 */
package tv.panda.hudong.library.ui.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager {
	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollViewPager(Context context) {
		super(context);
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Never intercepting lets views inside the pages still get their own touches.
		return false;
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item, smoothScroll);
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		return false;
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item);
	}
}
