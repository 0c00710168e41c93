/*
 * Lets a horizontal swipe slide one chosen child view off screen and back. onInterceptTouchEvent
 * takes over single-finger drags that go past the paging touch slop, so child views stop receiving
 * them. onTouchEvent then slides scrollView by the layout's width. A rightward drag hides the
 * view, and a leftward drag brings it back. animating blocks overlapping slides, and cleared flips
 * only when an animation finishes. setScrollView must be called before the first swipe.
 */
package tv.panda.live.panda.view;

import android.animation.Animator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import tv.panda.live.util.ViewUtil;

/**
 * @Title:StreamClearLayout
 * @Description:清除屏幕布局。左右滑动时，屏幕上的所有内容平移出屏，再左右滑动，则恢复
 */

public class StreamClearLayout extends LinearLayout {
    private View scrollView;
    private float moveX;
    private float lastX;
    private float downX;
    private int touchSlop;
    private float swipeOffset = 0;
    private boolean animating = false;
    private boolean cleared = false;

    public StreamClearLayout(@NonNull Context context) {
        super(context);
        initTouchSlop(context);
    }

    public StreamClearLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop(context);
    }

    public StreamClearLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchSlop(context);
    }

    /**
     * 布局中，需要左滑右滑隐藏的视图区域
     *
     * @param mScrollView
     */
    public void setScrollView(View mScrollView) {
        scrollView = mScrollView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean handle = true;
        // Multi-finger gestures are left to the default handling.
        if (ev.getPointerCount() > 1) {
            handle = super.onInterceptTouchEvent(ev);
        } else {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getRawX();
                    lastX = downX;
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveX = ev.getRawX();
                    float diff = Math.abs(moveX - downX);
                    lastX = moveX;
                    // Once the finger is more than touchSlop from where it went down, this returns
                    // true, which takes the rest of the gesture from the children.
                    if (diff > touchSlop) {
                        return handle;
                    }
                    break;
            }
            handle = super.onInterceptTouchEvent(ev);
        }

        return handle;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                moveX = event.getRawX();
                // The distance is measured from the previous move event, not from the down point.
                // Example: with density 2, the threshold is 20 px, so one step of 25 px to the
                // right (scrollDis −25) hides the content. Slow drags made of small steps never
                // trigger.
                int scrollDis = (int) (lastX - moveX);
                if (Math.abs(scrollDis) > ViewUtil.dip2px(getContext(), 10)) {
                    if (scrollDis < 0 && !cleared) {
                        slideContent(true);
                    } else if (scrollDis > 0 && cleared) {
                        slideContent(false);
                    }
                }
                lastX = moveX;
                break;
        }

        return super.onTouchEvent(event);
    }

    void initTouchSlop(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // Uses the paging slop, which is larger than the normal touch slop, so taps and small
        // drags still reach the children.
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
    }

    private void slideContent(boolean isLeftOrRight) {
        if (!animating) {
            animating = true;
            // true moves the view right by the layout width, off screen; false moves it left by
            // the same amount, back into place.
            scrollView.animate().translationXBy(isLeftOrRight ? (float) getWidth() : -getWidth())
                    .setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                    cleared = !cleared;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // A cancelled slide clears animating but leaves cleared unchanged.
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).start();
        }
    }

}
