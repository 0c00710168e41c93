/*
 * Relative layout that lets the user drag the child with id clear_container up off screen and
 * back. ViewDragHelper decides interception. onTouchEvent then makes clear_container the captured
 * view whichever child was touched. The callback allows upward movement only. On release the view
 * settles at top 0 or at minus the layout's height, depending on the fling direction, and
 * computeScroll drives each settling frame.
 */
package tv.panda.xingyan.xingyan_glue.view;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.pridatra.videoliveplatform.R;

public class DragClearScreenLayout extends RelativeLayout {
    private ViewDragHelper dragHelper;
    private View clearContainer;

    public DragClearScreenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDragHelper();
    }

    public DragClearScreenLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDragHelper();
    }

    private void initDragHelper() {
        dragHelper = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View view, int i) {
                // Any child may be captured here; onTouchEvent swaps clear_container in anyway.
                return true;
            }

            // 只允许向上拖动
            @Override
            public int clampViewPositionVertical(View view, int top, int dy) {

                // Keeps top at or below 0: a drag to top 40 returns 0, a drag to -120 stays -120.
                // The default horizontal clamp returns 0, so movement is vertical only.
                if (top >= 0) {
                    return 0;
                }
                return top;
            }


            @Override
            public void onEdgeTouched(int edgeFlags, int pointerId) {
                super.onEdgeTouched(edgeFlags, pointerId);
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // Zero or downward velocity puts the view back at 0; an upward fling settles its
                // top at -height, fully above the layout.
                if (yvel >= 0) {
                    dragHelper.settleCapturedViewAt(0, 0);
                } else {
                    dragHelper.settleCapturedViewAt(0, -getMeasuredHeight());
                }
                postInvalidate();
            }
        });
    }

    @Override
    public void computeScroll() {
        // Each continueSettling call advances one step, and the invalidate triggers another
        // computeScroll until settling ends.
        if (dragHelper.continueSettling(true)) {
            postInvalidate();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looked up here because the children do not exist yet while the constructor runs.
        clearContainer = findViewById(R.id.clear_container);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        int action = event.getActionMasked();
        // On every event other than up or cancel, clear_container is captured with this event's
        // pointer unless it is already captured, so dragging anywhere moves it; returning true
        // keeps the gesture here.
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL
                && dragHelper.getCapturedView() != clearContainer) {
            int mActivePointerId = event.getPointerId(MotionEventCompat.getActionIndex(event));
            dragHelper.captureChildView(clearContainer, mActivePointerId);
        }
        return true;
    }



}
