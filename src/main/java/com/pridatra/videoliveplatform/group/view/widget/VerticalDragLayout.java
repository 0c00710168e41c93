/*
 * A frame that lets its PictureBrowseViewPager child be dragged up or down with ViewDragHelper. On
 * release the child springs back to top 0 or slides off to plus or minus the layout height.
 * Interception skips moves that are mostly horizontal so paging still works, and while the helper
 * is dragging or settling, onTouchEvent feeds every event to it. DragListener receives 0-to-1
 * progress on each move plus start, reset and closed events on state changes, and computeScroll
 * drives the settle animation frame by frame.
 */
package com.pridatra.videoliveplatform.group.view.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class VerticalDragLayout extends FrameLayout {

  private DragListener dragListener;
  private ViewDragHelper dragHelper;
  /**
   * Release velocity threshold, in pixels per second, for treating a release as a fling.
   */
  final private double minFlingVelocity = 2000.f;
  /**
   * Layout height from onSizeChanged; it is both the close distance and the progress denominator.
   */
  private int rangeHeight;
  /**
   * Latest top of the captured child, set on every position change.
   */
  private int dragOffset;
  /**
   * Mirror of the helper's state, updated only in onViewDragStateChanged.
   */
  private int dragState = ViewDragHelper.STATE_IDLE;
  private float lastX, lastY;

  public VerticalDragLayout(Context context) {
    this(context, null);
  }

  public VerticalDragLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public VerticalDragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // A sensitivity of 0.4 makes the helper's touch slop 2.5 times the default, so a drag needs
    // more movement before it starts.
    dragHelper = ViewDragHelper.create(this, 0.4f, new DragHelperCallback());
  }

  @Override public void computeScroll() {
    // Reposts each frame while the settle animation is still running.
    if (dragHelper.continueSettling(true)) {
      ViewCompat.postInvalidateOnAnimation(this);
    }
  }

  @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
    boolean shouldIntercept = false;
    try {
      float x = ev.getX();
      float y = ev.getY();

      switch (ev.getAction()) {
        case MotionEvent.ACTION_MOVE:
          float xDiff = Math.abs(x - lastX);
          float yDiff = Math.abs(y - lastY);

          // Only moves where vertical travel is at least 1.5 times horizontal reach the helper; dx
          // 10 and dy 12 gives 12 < 15, so the frame's default handling decides, and lastX and
          // lastY keep their old values.
          if (yDiff < 1.5 * xDiff) {
            return super.onInterceptTouchEvent(ev);
          }
          break;
      }

      lastX = x;
      lastY = y;

      // An ArrayIndexOutOfBoundsException from the helper is caught and the event is not
      // intercepted.
      shouldIntercept = dragHelper.shouldInterceptTouchEvent(ev);
    } catch (ArrayIndexOutOfBoundsException e) {
      e.printStackTrace();
    }
    return shouldIntercept;
  }

  @Override public boolean onTouchEvent(MotionEvent event) {
    // The helper gets events only while dragging or settling; otherwise the default handling
    // applies.
    if (isDragActive()) {
      dragHelper.processTouchEvent(event);
      return true;
    } else {
      return super.onTouchEvent(event);
    }
  }

  // 该方法在onTouchEvent中的ACTION_DOWN调用之前调用
  @Override public boolean dispatchTouchEvent(MotionEvent ev) {
    return super.dispatchTouchEvent(ev);
  }

  @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    rangeHeight = h;
    super.onSizeChanged(w, h, oldw, oldh);
  }

  public class DragHelperCallback extends ViewDragHelper.Callback {

    @Override
    public boolean tryCaptureView(View view, int pointerId) {
      // Only the pager can be captured, and only while it has not disallowed interception.
      return view instanceof PictureBrowseViewPager
          && !((PictureBrowseViewPager) view).isInterceptDisallowed();
    }

    @Override
    public int clampViewPositionVertical(View child, int top, int dy) {
      // Limits the drag to one child height either way: for a height of 2000, a top of -2500
      // becomes -2000.
      final int topBound = -child.getHeight();
      final int bottomBound = child.getHeight();
      final int newTop = Math.min(Math.max(top, topBound), bottomBound);
      return newTop;
    }

    @Override public void onViewPositionChanged(View changedView, int left, int top, int dx,
        int dy) {
      dragOffset = top;
      if (dragListener != null) {
        // Progress is the absolute top divided by the height, e.g. a top of 500 in a 2000 px
        // layout reports 0.25.
        dragListener.onDragProgress(Math.abs((float) top / rangeHeight));
      }
    }

    @Override
    public int getViewVerticalDragRange(View child) {
      return rangeHeight;
    }

    @Override
    public void onViewReleased(View releasedChild, float xvel, float yvel) {
      final int top = 0;
      int rangeToCheck = rangeHeight;
      // Nothing to settle when the child is already at rest or fully off screen.
      if (dragOffset == top || Math.abs(dragOffset) == rangeToCheck) {
        return;
      }

      boolean settleToClose = false;
      // Closes on a fling in the direction of the offset, or on any release past a third of the
      // height.
      if (yvel > minFlingVelocity && dragOffset > top) {
        settleToClose = true;
      } else if (yvel < -minFlingVelocity && dragOffset < top) {
        settleToClose = true;
      } else if (Math.abs(dragOffset) > rangeToCheck / 3) {
        settleToClose = true;
      }

      int settleDestY = top;

      if (settleToClose) {
        // Fling direction chooses the edge first; a slow release goes to the side of the offset.
        // For a height of 1200, an offset of -500 passes 400 and is not above 400, so it settles
        // at -1200.
        if (yvel > minFlingVelocity) {
          settleDestY = rangeToCheck;
        } else if (yvel < -minFlingVelocity) {
          settleDestY = -rangeToCheck;
        } else {
          if (dragOffset > rangeToCheck / 3) {
            settleDestY = rangeToCheck;
          } else {
            settleDestY = -rangeToCheck;
          }
        }
      }
      // The helper starts the animation, and computeScroll keeps it going.
      if (dragHelper.settleCapturedViewAt(0, settleDestY)) {
        ViewCompat.postInvalidateOnAnimation(VerticalDragLayout.this);
      }
    }

    @Override
    public void onViewDragStateChanged(int state) {
      // Entering DRAGGING fires onDragStart. Going from DRAGGING or SETTLING to IDLE fires
      // onDragReset at offset 0 or onDragClosed at a full height offset; any other ending offset
      // fires nothing.
      if (state != dragState) {
        boolean dragEnd = false;
        boolean dragStart = state == ViewDragHelper.STATE_DRAGGING;
        if (dragState == ViewDragHelper.STATE_DRAGGING
            || dragState == ViewDragHelper.STATE_SETTLING) {
          if (state == ViewDragHelper.STATE_IDLE) {
            dragEnd = true;
          }
        }

        if (dragEnd) {
          if (dragOffset == 0) {
            if (dragListener != null) {
              dragListener.onDragReset();
            }
          } else if (Math.abs(dragOffset) == rangeHeight) {
            if (dragListener != null) {
              dragListener.onDragClosed();
            }
          }
        }

        if (dragStart) {
          if (dragListener != null) {
            dragListener.onDragStart();
          }
        }

        dragState = state;
      }
    }
  }

  public void setDragListener(DragListener l) {
    dragListener = l;
  }

  public boolean isDragActive() {
    return dragState == ViewDragHelper.STATE_DRAGGING
        || dragState == ViewDragHelper.STATE_SETTLING;
  }

  public interface DragListener {

    void onDragStart();

    void onDragProgress(float percent);

    void onDragReset();

    void onDragClosed();
  }
}
